/*
 * Signals that evaluation needs a value that exists only once pages are laid out. Calculator
 * throws it for an unresolved $$page_number or $$totalpage_number and lets it pass unchanged
 * through eval and function calls.
 */
package com.fr.general;

/**
 * 公式用到页码等分页时才有的值.
 */
public class PageCalRelationRuntimeException extends RuntimeException {
    public PageCalRelationRuntimeException(String message) {
        super(message);
    }
}
