/*
 * Turns parser tokens for one method into a score held by a MethodScoreCalculator. Plain tokens go
 * through add, which looks up a configured score and scales it by methodFactor. Branch and goto
 * tokens carry a "position$target" image that is split and passed to the calculator to open or
 * close blocks. Backward jumps and synchronized ends are weighted by the factor configured for
 * their token kind. A captureMethodFactor call only affects tokens added after it, since add
 * applies the factor current at that moment.
 */
package com.dorratra.introscope.probebuilder.scoring;

import com.dorratra.introscope.probebuilder.intelligent.instrumentation.MethodScoringConfigManager;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.parser.ByteCodeParserConstants;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.parser.Token;

import java.util.StringTokenizer;

public class MethodScorer {
	
	private MethodScoreCalculator calculator = new MethodScoreCalculator();
		
	private int methodFactor = 1;			//Global multiplier for this method

	public void add(Token token)
	{
		// Example: a token scored 2 with methodFactor 3 adds 6.
		int value = getTokenScore(token) * methodFactor;
		calculator.increment(value);
	}


	private int getTokenScore(Token token)
	{
		int scoreValue = 0;
		int kind = token.kind;
		switch (kind) {
			// Exception tokens and every kind not listed take their fixed score from the
			// configuration.
			case ByteCodeParserConstants.EXCEPTION_IN_SIGNATURE:
			case ByteCodeParserConstants.EXCEPTION_FROM_BODY:
				scoreValue=MethodScoringConfigManager.getScore(kind);
				break;
			case ByteCodeParserConstants.SWITCH:
			case ByteCodeParserConstants.CAUGHT_EXCEPTIONS:
				// the token image holds a count that is weighted by the configured factor
				int factor = MethodScoringConfigManager.getFactor(kind);
				scoreValue = factor*Integer.parseInt(token.image);
				break;
			default:
				scoreValue=MethodScoringConfigManager.getScore(kind);
				break;
		}
		return scoreValue;
	}


	/**
	 * The image is split on '$': "12$30" gives position 12 and jump target 30. A missing part
	 * throws NoSuchElementException, and non-numeric text throws NumberFormatException. A forward
	 * if only opens a block and adds no score.
	 */
	public void handleFwdIf(Token token) {
		String image = token.image;
		StringTokenizer tok = new StringTokenizer(image, "$");
		int lineNumber = Integer.parseInt(tok.nextToken());
		int jumpTarget = Integer.parseInt(tok.nextToken());
		calculator.handleIfBlockStart(lineNumber, jumpTarget);
	}


	public void handleBwdIf(Token token) {
		String image = token.image;
		StringTokenizer tok = new StringTokenizer(image, "$");
		int lineNumber = Integer.parseInt(tok.nextToken());
		int jumpTarget = Integer.parseInt(tok.nextToken());
		// The loop weight is looked up by this token's kind, so each kind of backward jump is
		// configured on its own.
		calculator.handleBckJumpIf(lineNumber, jumpTarget, MethodScoringConfigManager.getFactor(token.kind));

	}


	public void handleFwdGoto(Token token) {
		String image = token.image;
		StringTokenizer tok = new StringTokenizer(image, "$");
		int lineNumber = Integer.parseInt(tok.nextToken());
		int jumpTarget = Integer.parseInt(tok.nextToken());
		calculator.handleGotoBlockStart(lineNumber, jumpTarget);
	}


	public void handleBwdGoto(Token token) {
		String image = token.image;
		StringTokenizer tok = new StringTokenizer(image, "$");
		int lineNumber = Integer.parseInt(tok.nextToken());
		int jumpTarget = Integer.parseInt(tok.nextToken());
		calculator.handleBckGoto(lineNumber, jumpTarget, MethodScoringConfigManager.getFactor(token.kind));

	}


	/**
	 * Includes every weighting applied so far, so it can be read before all blocks are closed.
	 */
	public int getCurrentScore() {
		return calculator.getCurrentSum();
	}


	/**
	 * Factors accumulate by multiplication: tokens with factors 2 and 3 make every later token
	 * count six times, while scores added earlier are not rescaled.
	 */
	public void captureMethodFactor(Token token) {
		methodFactor *= MethodScoringConfigManager.getFactor(token.kind);
	}

	/**
	 * Marks the start of a synchronized block.
	 */
	public void handleSynBlockStart(Token token) {
		calculator.handleSynStart();

	}

	/**
	 * Marks the end of a synchronized block; its sum is weighted with the factor configured for the token kind.
	 */
	public void handleSynBlockEnd(Token token) {
		calculator.handleSyncEnd(MethodScoringConfigManager.getFactor(token.kind));

	}

}
