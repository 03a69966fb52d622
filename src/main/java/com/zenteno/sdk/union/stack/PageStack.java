/*
 * A process-wide singleton stack of Page objects. push ignores null, peek returns the most
 * recently pushed page or null when the stack is empty, and remove drops a given page from any
 * position.
 */
package com.zenteno.sdk.union.stack;

import com.zenteno.sdk.union.fragment.Page;

import java.util.Stack;

public class PageStack {

    private static final PageStack instance = new PageStack();
    public static PageStack getInstance() {
        return instance;
    }

    private final Stack<Page> stack = new Stack<>();

    private PageStack() {
    }

    public void push(Page page) {
        if(page != null) {
            stack.push(page);
        }
    }

    public Page peek() {
        return !stack.isEmpty() ? stack.peek() : null;
    }

    public void remove(Page page) {
        if(page != null) {
            stack.remove(page);
        }
    }
}
