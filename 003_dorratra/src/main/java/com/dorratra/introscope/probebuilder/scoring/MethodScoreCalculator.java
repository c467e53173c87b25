/*
 * Computes a weighted score for a method while its body is walked in order. increment adds plain
 * scores, and the handle calls open and close blocks kept on a stack so that loop bodies and
 * synchronized regions can be multiplied by a factor. Each block records the score added while it
 * was open. When a closing jump matches a block, the sums of that block and of everything above it
 * are weighted and folded into the block beneath. currentSum holds the running total, with every
 * factor applied so far, so callers may read it at any point.
 */
package com.dorratra.introscope.probebuilder.scoring;

import java.util.Stack;

public class MethodScoreCalculator {

	/**
	 * Added to a backward goto's position to find the if block it closes: a goto at 20 matches a
	 * TYPE1 block whose jumpTarget is 23.
	 */
	private static final int kGotoOperandsOffset = 3;

	/**
	 * A block can be one of the 3 types. <br>
	 * TYPE1: The block gets created because of a if(fwd) statement. <br>
	 * TYPE2: The block gets created because of a goto(fwd) statement. <br>
	 * SYNCHRONIZED: The block gets created because of a synchronized statement <br>
	 */
	private enum BlockType {
		TYPE1, TYPE2, SYNCHRONIZED
	}

	/**
	 * Open blocks, innermost on top; each entry's sum holds what was added while it was on top,
	 * plus the weighted results of inner blocks folded into it.
	 */
	private Stack<BlockInfo> blockStack = new Stack<MethodScoreCalculator.BlockInfo>();

	private int currentSum;

	/**
	 * The value goes both into the method total and into the innermost open block, so it can be
	 * weighted again if that block turns out to be a loop or synchronized region.
	 */
	public void increment(int value) {
		currentSum += value;
		incrementStackTop(value);
	}

	private void incrementStackTop(int value) {
		// Scores added outside any block only affect currentSum.
		if (blockStack.isEmpty()) {
			return;
		}

		BlockInfo info = blockStack.peek();
		info.sum += value;

	}

	int getStackSize() {
		return blockStack.size();
	}

	/**
	 * Throws EmptyStackException when no block is open.
	 */
	int getTopElementScore() {
		return blockStack.peek().sum;
	}

	public int getCurrentSum() {
		return currentSum;
	}

	public void handleIfBlockStart(int lineNumber, int jumpTarget) {
		BlockInfo blkInfo = new BlockInfo(BlockType.TYPE1, lineNumber, jumpTarget);
		blockStack.push(blkInfo);
	}

	/**
	 * Pops blocks until it reaches the TYPE1 block this goto closes; the popped blocks, the match
	 * included, form the loop body and are summed and discarded.
	 */
	public void handleBckGoto(int lineNumber, int jumpTarget, int factor) {
		Stack<BlockInfo> tempStack = new Stack<MethodScoreCalculator.BlockInfo>();
		boolean restore = true;
		while (!blockStack.isEmpty()) {
			BlockInfo current = blockStack.pop();
			tempStack.push(current);

			if (matchesType1LoopEnd(current, lineNumber, jumpTarget)) {
				int intermediateBlockSums = aggregateTempStackBlockSums(tempStack);
				// Body scores were already counted once, so only factor-1 more copies are added: a
				// body summing 5 with factor 3 raises currentSum by 10, making 15 for the body.
				currentSum += intermediateBlockSums * (factor - 1);
				// The enclosing block, if any, receives the full weighted 15, so an outer loop can
				// multiply it again.
				updateTopWithIntermediateBlockSum(blockStack, intermediateBlockSums, factor);
				restore = false;
				break;
			}

		}

		// No match: pushing tempStack back in pop order rebuilds the stack exactly as it was, and
		// the jump changes nothing.
		if (restore) {
			while (!tempStack.isEmpty()) {
				blockStack.push(tempStack.pop());
			}
			return;
		}
	}

	private boolean matchesType1LoopEnd(BlockInfo blkEntry, int lineNumber, int jumpTarget) {
		if (blkEntry.type == BlockType.TYPE1 && (blkEntry.jumpTarget == (lineNumber + kGotoOperandsOffset))) {
			return true;
		}
		return false;
	}

	public void handleGotoBlockStart(int lineNumber, int jumpTarget) {
		BlockInfo blkInfo = new BlockInfo(BlockType.TYPE2, lineNumber, jumpTarget);
		blockStack.push(blkInfo);
	}

	/**
	 * Same unwinding as handleBckGoto, but the loop is found as the first TYPE2 block, counting
	 * down from the top, that was opened before this backward if's jump target.
	 */
	public void handleBckJumpIf(int lineNumber, int jumpTarget, int factor) {

		Stack<BlockInfo> tempStack = new Stack<MethodScoreCalculator.BlockInfo>();
		boolean restore = true;
		while (!blockStack.isEmpty()) {
			BlockInfo current = blockStack.pop();
			tempStack.push(current);

			if (matchesType2LoopEnd(current, lineNumber, jumpTarget)) {
				int intermediateBlockSums = aggregateTempStackBlockSums(tempStack);
				currentSum += intermediateBlockSums * (factor - 1);
				// current was already drained out of tempStack by the aggregation, so in the
				// orphan case it is pushed back holding only the weighted body sum in place of its
				// earlier content.
				if (foundOrphanLoop(current, lineNumber, jumpTarget)) {
					current.sum = intermediateBlockSums * factor;
					blockStack.push(current);
				} else {
					updateTopWithIntermediateBlockSum(blockStack, intermediateBlockSums, factor);
				}

				restore = false;
				break;
			}

		}

		if (restore) {
			while (!tempStack.isEmpty()) {
				blockStack.push(tempStack.pop());
			}
			return;
		}

	}

	/**
	 * A backward jump that ends before the block's own jump target is treated as an orphaned loop. <br>
	 * Its multiplied sum is pushed back onto the stack so that an enclosing block can still take it in <br>
	 * and multiply it with its own factor.
	 */
	private boolean foundOrphanLoop(BlockInfo blkEntry, int lineNumber, int jumpTarget) {

		if (lineNumber < blkEntry.jumpTarget) {
			return true;
		}
		return false;
	}

	private boolean matchesType2LoopEnd(BlockInfo blkEntry, int lineNumber, int jumpTarget) {
		// A goto block opened at 10 matches a backward if jumping to 12, but not one jumping to 8.
		if (blkEntry.type == BlockType.TYPE2 && jumpTarget > blkEntry.line) {
			return true;
		}
		return false;
	}

	private int aggregateTempStackBlockSums(Stack<BlockInfo> tempStack) {
		int sum = 0;
		while (!tempStack.isEmpty()) {
			sum += tempStack.pop().sum;
		}
		return sum;
	}

	/**
	 * Does nothing at the outermost level, where currentSum alone carries the result.
	 */
	private void updateTopWithIntermediateBlockSum(Stack<BlockInfo> stack, int sum, int factor) {
		if (stack.isEmpty()) {
			return;
		}
		stack.peek().sum += sum * factor;

	}

	/**
	 * One open block: its kind, the position that opened it, where its jump leads, and the score
	 * gathered for it.
	 */
	private static class BlockInfo {
		BlockType type;
		int line;
		int jumpTarget;
		int sum;

		private BlockInfo(BlockType type, int lineNumber, int jumpTarget) {
			this.type = type;
			this.line = lineNumber;
			this.jumpTarget = jumpTarget;
			this.sum = 0;
		}

		@Override
		public String toString() {
			StringBuilder bld = new StringBuilder();
			bld.append("BlockInfo [type=");
			bld.append(type);
			bld.append(", line=");
			bld.append(line);
			bld.append(", jumpTarget=");
			bld.append(jumpTarget);
			bld.append(", sum=");
			bld.append(sum);
			bld.append("]");

			return bld.toString();
		}

	}

	public void handleSynStart() {
		// Synchronized blocks have no position, so both fields get -1; they are matched by type
		// alone.
		BlockInfo blkInfo = new BlockInfo(BlockType.SYNCHRONIZED, -1, -1);
		blockStack.push(blkInfo);
	}

	/**
	 * Pops blocks down to and including the nearest SYNCHRONIZED one, summing their scores; if
	 * none is open, the whole stack is emptied. The total then gains factor-1 extra copies, and
	 * the new top receives sum*factor, as with loops.
	 */
	public void handleSyncEnd(int factor) {
		int sum = 0;
		while (!blockStack.isEmpty()) {
			BlockInfo current = blockStack.pop();
			sum += current.sum;
			if (current.type == BlockType.SYNCHRONIZED) {
				break;
			}
		}
		currentSum += sum * (factor - 1);
		incrementStackTop(sum * factor);

	}

}
