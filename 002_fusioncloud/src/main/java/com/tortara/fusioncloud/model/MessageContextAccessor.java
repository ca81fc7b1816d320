package com.tortara.fusioncloud.model;

import com.tortara.fusioncloud.common.ObjectUtility;

import java.util.ArrayList;
import java.util.Date;

/**
 * Static access to a per-thread stack of contexts. Exactly one implementation may be registered.
 */
public abstract class MessageContextAccessor {
	
	private static MessageContextAccessor s_instance;

	protected static MessageContextAccessor getInstance() {
		return s_instance;
	}

	protected static void setInstance(MessageContextAccessor value) {
		// You are only allowed to set this once. This is a singleton there is no
		// reason to change it.
		if (s_instance != null) {
			throw new IllegalStateException();
		}
		// A null implementation is rejected as well.
		if (value == null) {
			throw new NullPointerException();
		}
		s_instance = value;
	}

	public static MessageContext current() {
		return get(null); // null means current
	}

	/**
	 * The root is the bottom of the stack, index 0.
	 */
	public static MessageContext root() {
		return get(0);
	}

	private static MessageContext get(Integer depth) {
		// Stays null until ThreadLocalAccessor has been loaded and has registered itself.
		if (s_instance == null) {
			return null;
		}
		return s_instance.getInternal(depth);
	}

	protected abstract MessageContext getInternal(Integer depth);

	public static class ThreadLocalAccessor extends MessageContextAccessor {
		static {
			// Registers the single instance when this class is first loaded.
			MessageContextAccessor.setInstance(new ThreadLocalAccessor());
		}

		private ThreadLocalAccessor() {
		}

		private static ThreadLocalAccessor getImplementation() {
			return (ThreadLocalAccessor) (getInstance());
		}

		private final ThreadLocal<ArrayList<MessageContext>> m_context = new ThreadLocal<ArrayList<MessageContext>>();

		/**
		 * Stop any calls to {@link MessageContextAccessor#current()} using the previous
		 * context, so that we will only have access to the new cloned context.
		 */
		public static void blockPrevious() {

			// Pushes a null entry. Earlier contexts stay on the stack beneath it.
			setInternal(null);
		}

		/**
		 * Use this to clone the context prior to executing the service.
		 * 
		 * @return The new copy of context.
		 */
		public static MessageContext cloneAndStartNew() {

			MessageContext cloned = ObjectUtility.deepClone(MessageContextAccessor.current());
			set(cloned);
			return cloned;
		}

		/**
		 * Use this to set the context.
		 * 
		 * @param context
		 *            To assign
		 */
		public static void set(MessageContext context) {
			// A null argument gets a fresh context. The start time is always overwritten, clones
			// included.
			if (context == null) {
				context = new MessageContext();
			}
			context.withStartTime(new Date());
			setInternal(context);
		}

		private static void setInternal(MessageContext context) {
			// Each thread gets its own stack, created on first push.
			ArrayList<MessageContext> stack = getImplementation().m_context.get();
			if (stack == null) {
				stack = new ArrayList<MessageContext>();
				getImplementation().m_context.set(stack);
			}
			stack.add(context);
		}

		/**
		 * Use this to remove a single context
		 */
		public static MessageContext reset() {
			ArrayList<MessageContext> stack = getImplementation().m_context.get();
			if (stack == null || stack.isEmpty()) {
				return null;
			}
			// Pops the top entry and stamps its end time.
			MessageContext context = stack.remove(stack.size() - 1);
			if (context != null) {
				context.withEndTime(new Date());
			}
			return context;
		}

		/**
		 * Use this to delete all the context from the stack
		 */
		public static MessageContext resetAll() {
			ArrayList<MessageContext> stack = getImplementation().m_context.get();
			if (stack==null || stack.isEmpty()) {
				return null;
			}
			// Only the root gets an end time. The emptied list stays attached to the thread.
			MessageContext root = root();
			if (root != null) {
				root.withEndTime(new Date());
			}
			stack.clear();
			return root;
		}

		@Override
		protected MessageContext getInternal(Integer depth) {
			ArrayList<MessageContext> stack = getImplementation().m_context.get();
			if (stack == null || stack.isEmpty()) {
				return null;
			}
			if (depth == null) {
				// A null depth means the top of the stack. A depth beyond the stack throws
				// IndexOutOfBoundsException.
				depth = (stack.size() - 1); // get current
			}
			return stack.get(depth);
		}
	}
}
