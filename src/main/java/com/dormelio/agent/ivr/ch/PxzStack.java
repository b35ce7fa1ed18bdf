/*
 * Works as java.util.Stack but prints the current call stack to standard output whenever the
 * element pushed, popped or removed is the boxed Integer 1, tracing which code moves that element.
 */
package com.dormelio.agent.ivr.ch;

import com.dormelio.pub.tools.Toolfunc;

import java.util.Collection;
import java.util.Stack;

public class PxzStack<E> extends Stack<E> {

    /**
     * The check uses ==, so it matches by identity the object Integer.valueOf(1) returns, which is
     * the same object autoboxing a literal 1 produces.
     */
    public synchronized E pop() {
        E e = super.pop();
        if (e == Integer.valueOf(1)) {
            System.out.println(Toolfunc.getCallStack());
        }
        return e;
    }

    public E push(E item) {
        if (item == Integer.valueOf(1)) {
            System.out.println(Toolfunc.getCallStack());
        }
        return super.push(item);
    }

    public boolean remove(Object o) {
        if (o == Integer.valueOf(1)) {
            System.out.println(Toolfunc.getCallStack());
        }
        return super.remove(o);
    }

    public synchronized E remove(int index) {
        E e = super.remove(index);
        if (e == Integer.valueOf(1)) {
            System.out.println(Toolfunc.getCallStack());
        }
        return e;
    }

    public synchronized boolean removeAll(Collection<?> c) {
        return super.removeAll(c);
    }
}
