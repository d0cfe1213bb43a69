/*
 * Forwards each call made on a proxy to the delegate object, looking up the same method by name
 * and parameter types. It also makes the handler compare and hash like its delegate.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// Stuurt proxy-aanroepen via reflectie door naar de gelijknamige methode van het doelobject.
public final class DelegatingInvocationHandler implements InvocationHandler {

    public final Object delegate;

    public DelegatingInvocationHandler(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof DelegatingInvocationHandler) {
            DelegatingInvocationHandler delegatingInvocationHandler = (DelegatingInvocationHandler) o;
            return delegate.equals(delegatingInvocationHandler.delegate);
        } else {
            // An object that is not a handler is compared with the delegate itself, so a handler
            // counts as equal to its own delegate.
            return delegate.equals(o);
        }
    }

    @Override
    public final int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Class<?> delegateClass = delegate.getClass();
        ClassLoader classLoader = delegateClass.getClassLoader();
        try {
            // The declaring interface is reloaded by name through the delegate's class loader, so
            // a proxy interface loaded by another loader still maps to the delegate's own copy.
            Class<?> declaringClass = Class.forName(method.getDeclaringClass().getName(), true, classLoader);
            return declaringClass.getDeclaredMethod(method.getName(), method.getParameterTypes()).invoke(delegate, args);
        } catch (InvocationTargetException e) {
            // Unwraps the target's exception, so callers see what the delegate threw rather than a
            // reflection wrapper.
            throw e.getTargetException();
        } catch (ReflectiveOperationException e2) {
            throw new RuntimeException("Reflection failed for method " + method, e2);
        }
    }
}
