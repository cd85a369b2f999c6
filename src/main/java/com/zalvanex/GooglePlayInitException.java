package com.zalvanex;

// thrown when google play can't initialize
class GooglePlayInitException extends RuntimeException {
    public GooglePlayInitException(Exception e) {
        super(e);
    }
}
