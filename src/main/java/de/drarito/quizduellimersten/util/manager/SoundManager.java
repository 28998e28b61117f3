package de.drarito.quizduellimersten.util.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import de.drarito.quizduellimersten.R;

import java.util.HashMap;

/**
 * The sound manager.
 *
 */
public class SoundManager {

	/** The Constant MAX_STREAMS for simultanious soundpool playing. */
	private static final int MAX_STREAMS = 2;

	/** The Constant SOUND_SHOW_START. */
	public static final int SOUND_SHOW_START = 1;
	
	/** The Constant SOUND_JACKPOT. */
	public static final int SOUND_JACKPOT = 2;
	
	/** The Constant SOUND_CATEGORY. */
	public static final int SOUND_CATEGORY= 3;
	
	/** The Constant SOUND_QUESTION. */
	public static final int SOUND_QUESTION = 4;
	
	/** The Constant SOUND_ANSWER. */
	public static final int SOUND_ANSWER = 5;
	
	/** The Constant SOUND_RESULT_JACKPOT. */
	public static final int SOUND_RESULT_JACKPOT = 6;
	
	/** The Constant SOUND_RESULT_UPDATE. */
	public static final int SOUND_RESULT_UPDATE = 7;
	
	/** The Constant SOUND_KEEP_READY. */
	public static final int SOUND_KEEP_READY = 8;
	
	/** The Constant SOUND_CHOOSE_CATEGORY. */
	public static final int SOUND_CHOOSE_CATEGORY = 9;
	
	/** The Constant SOUND_RESULT_QUESTION. */
	public static final int SOUND_RESULT_QUESTION = 10;
	
	/** The Constant SOUND_WINNER. */
	public static final int SOUND_WINNER = 11;
	
	/** The Constant SOUND_COMMERCIAL_BREAK. */
	public static final int SOUND_COMMERCIAL_BREAK = 12;
	
	/** The Constant SOUND_DELAYED_JOIN_IN. */
	public static final int SOUND_DELAYED_JOIN_IN = 13;

	/** The single instance of the sound manager. */
	private static SoundManager sInstance;

	/** The sound pool. */
	private SoundPool mSoundPool;
	
	/** The sound pool mapping. */
	private HashMap<Integer, Integer> mSoundPoolMap;

	/**
	 * Gets the single instance of SoundManager.
	 *
	 * @param context the context
	 * @return single instance of SoundManager
	 */
	public static SoundManager getInstance(Context context) {
		// The first caller's context loads all sounds. Later calls reuse the same pool.
		if(sInstance == null) {
			sInstance = new SoundManager(context);
		}
		return sInstance;
	}

	/**
	 * Instantiates a new sound manager.
	 *
	 * @param context the context
	 */
	public SoundManager(Context context) {
		// At most MAX_STREAMS (2) sounds play at once. Starting a third stops one of the running
		// streams.
		mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		loadSounds(context);
	}

	/**
	 * Load sounds to memory.
	 *
	 * @param context the context
	 */
	private void loadSounds(Context context) {
		// SoundPool loads asynchronously, so a sound played right after construction may not be
		// ready and may stay silent.
		addSound(context, SOUND_SHOW_START, R.raw.sound_1_show_start);
		addSound(context, SOUND_JACKPOT, R.raw.sound_2_jackpot);
		addSound(context, SOUND_CATEGORY, R.raw.sound_3_category);
		addSound(context, SOUND_QUESTION, R.raw.sound_4_question);
		addSound(context, SOUND_ANSWER, R.raw.sound_5_answer);
		addSound(context, SOUND_RESULT_JACKPOT, R.raw.sound_6_result_jackpot);
		addSound(context, SOUND_RESULT_UPDATE, R.raw.sound_7_result_update);
		addSound(context, SOUND_KEEP_READY, R.raw.sound_8_keep_ready);
		addSound(context, SOUND_CHOOSE_CATEGORY, R.raw.sound_9_choose_category);
		addSound(context, SOUND_RESULT_QUESTION, R.raw.sound_10_result_question);
		addSound(context, SOUND_WINNER, R.raw.sound_11_winner);
		addSound(context, SOUND_COMMERCIAL_BREAK, R.raw.sound_12_commercial_break);
		addSound(context, SOUND_DELAYED_JOIN_IN, R.raw.sound_13_delayed_join_in);
	}

	/**
	 * Add a single sound to memory.
	 *
	 * @param context The context
	 * @param id the sound id
	 * @param audio the sound resource
	 */
	private void addSound(Context context, int id, int audio) {
		// The map links each public SOUND_* constant to the sample id that load returns. The
		// constants themselves are not sample ids.
		mSoundPoolMap.put(id, mSoundPool.load(context, audio, 1));
	}

	/**
	 * Play a single sound with given id.
	 *
	 * @param id the sound id
	 */
	public void play(int id) {
		// Full volume left and right, priority 1, loop 0 (play once), rate 1 (normal speed). The
		// id must be one of the SOUND_* constants registered in loadSounds.
		mSoundPool.play(mSoundPoolMap.get(id), 1, 1, 1, 0, 1);
	}
}
