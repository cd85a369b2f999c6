package com.zalvanex;

/**
 * The resume path always uses ASK_USER_TO_UPGRADE_IF_NEEDED.
 */
public enum PromptMode {
    ASK_USER_TO_UPGRADE_IF_NEEDED,
    DO_NOT_PROMPT_USER
}
