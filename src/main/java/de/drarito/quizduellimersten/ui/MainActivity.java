package de.drarito.quizduellimersten.ui;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.JsonParser;

import de.infonline.lib.IOLSession;
import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.AppInfo;
import de.drarito.quizduellimersten.model.Catalogue;
import de.drarito.quizduellimersten.model.Duel;
import de.drarito.quizduellimersten.model.EventBase;
import de.drarito.quizduellimersten.model.EventCandidates;
import de.drarito.quizduellimersten.model.EventChooseCategory;
import de.drarito.quizduellimersten.model.EventFinale;
import de.drarito.quizduellimersten.model.EventHint;
import de.drarito.quizduellimersten.model.EventJackpot;
import de.drarito.quizduellimersten.model.EventNextShow;
import de.drarito.quizduellimersten.model.EventReconnect;
import de.drarito.quizduellimersten.model.EventResult;
import de.drarito.quizduellimersten.model.EventRound;
import de.drarito.quizduellimersten.model.EventTeamCaptain;
import de.drarito.quizduellimersten.model.EventWinner;
import de.drarito.quizduellimersten.model.EventType;
import de.drarito.quizduellimersten.model.ItvBase;
import de.drarito.quizduellimersten.model.ItvToken;
import de.drarito.quizduellimersten.model.ItvUser;
import de.drarito.quizduellimersten.task.BaseTask;
import de.drarito.quizduellimersten.task.DownloadDuelsTask;
import de.drarito.quizduellimersten.task.GetAppInfoTask;
import de.drarito.quizduellimersten.task.GetVotingTokenTask;
import de.drarito.quizduellimersten.util.LOG;
import de.drarito.quizduellimersten.util.ScheduledTimer;
import de.drarito.quizduellimersten.util.dialog.DialogFactory;
import de.drarito.quizduellimersten.util.dialog.OnDialogClickListener;
import de.drarito.quizduellimersten.util.helper.DeviceHelper;
import de.drarito.quizduellimersten.util.helper.DialogHelper;
import de.drarito.quizduellimersten.util.helper.EventHelper;
import de.drarito.quizduellimersten.util.helper.FeoHelper;
import de.drarito.quizduellimersten.util.helper.VotingHelper;
import de.drarito.quizduellimersten.util.manager.DuelManager;
import de.drarito.quizduellimersten.util.manager.NetworkManager;
import de.drarito.quizduellimersten.util.manager.ResultManager;
import de.drarito.quizduellimersten.util.manager.SessionManager;
import de.drarito.quizduellimersten.util.manager.UserManager;
import de.drarito.quizduellimersten.view.ConsoleView;
import de.drarito.quizduellimersten.view.listener.OnJackpotChangeListener;
import de.drarito.quizduellimersten.view.listener.OnResultChangeListener;
import de.drarito.quizduellimersten.view.listener.OnVotingEventListener;

/**
 * Hauptklasse der quizduell-Mobilservice-App.
 */
public class MainActivity extends GoogleServicesActivity implements 
		NetworkManager.OnNetworkEventListener, BaseFragment.OnBaseFragmentListener, DownloadDuelsTask.OnDownloadDuelsListener, 
		OnVotingEventListener, LoginFragment.OnLoginListener, ProgressFragment.OnProgressFragmentListener {
	
	/**
	 * Für Log Ausgaben
	 */
	public static final String TAG = MainActivity.class.getSimpleName();
	
	/**
	 * Verwaltet den Web Socket zu quizduell Server.
	 */
	private NetworkManager mNetworkManager;
	
	/**
	 * Verwaltet den Loginstatus des Benutzers und Momentanzustände der Applikation bis zum App Ende.
	 */
	private SessionManager mSessionManager;
	
	/**
	 * Verwaltet den Loginstatus des Benutzers und Zustände des Benutzers die über den kompletten Lebenszyklus der App verwendet werden.
	 */
	private UserManager mUserManager;
	
	/**
	 * Verwaltet alle quizduell-Turniere
	 */
	private DuelManager mDuelManager;
	
	/**
	 * Verwaltet Quizduell Ergebnisse
	 */
	private ResultManager mResultManager;
	
	/**
	 * Rahmenbild der App
	 */
	private ImageView mImgFooter;
	
	/**
	 * Konsole zur Ausgabe von Debug-Informationen auf der mobilen Oberfläche.
	 */
	private ConsoleView mConsoleDebug;
	
	/**
	 * Protokolliert das letzte Fragment.
	 */
	private String mLastAddedFragmentTag;
	
	/**
	 * Aktuellstes Event
	 */
	private EventBase mLastReceivedEvent;
	/**
	 * Wall-clock milliseconds at which mLastReceivedEvent arrived; getUpdatedLastReceivedEvent
	 * measures the time since the event against it.
	 */
	private long mLastReceivedEventTime;
	
	/**
	 * Letzte vom Server erhaltene Nachricht.
	 */
	private String mLastReceivedMessage;
	
	/**
	 * True wenn ein Reconnect mit Zeitverzögerung gestartet wurde.
	 */
	private boolean mIsPendingReconnect;
	
	/**
	 * True wenn ein Update der Duelle ausgeführt werden soll.
	 */
	private boolean mIsPendingDuelChange;
	
	/**
	 * Frage Dialog ob ein neues Quizduell verfügbar ist um teilzunehmen.
	 */
	private Dialog mEventOccursDialog;
	
	/**
	 * True wenn der Update Dialog offen ist.
	 */
	private boolean mIsUpdateShow;
	
	/**
	 * Wird ausgeführt bei Erzeugung der Activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Lautstärketasten steuern den Musik-Stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Helfer einrichten
		DeviceHelper.init(this);
		
		// Initiales Layout setzen und Verweise einrichten
		mImgFooter = (ImageView) findViewById(R.id.main_img_footer);
		mConsoleDebug = (ConsoleView) findViewById(R.id.main_console_debug);
		
		// Bildschirm eingeschaltet lassen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Statusmanager einrichten
		mNetworkManager = NetworkManager.getInstance();
		mSessionManager = SessionManager.getInstance(this);
		mUserManager = UserManager.getInstance(this);
		mDuelManager = DuelManager.getInstance(this);
		mResultManager = ResultManager.getInstance();
		
		// Log Values
		LOG.i(TAG, "Build: " + "release".toUpperCase() + " " + DeviceHelper.getVersionName(this) + " " + DeviceHelper.getVersionCode(this));
		LOG.i(TAG, "Endpoint: http://prod.quizserver.example");
		LOG.i(TAG, "Display: " + DeviceHelper.getDensityName(this));
		
		// App initialisieren
		init();
	}
	
	/**
	 * Wird ausgeführt bei Start und Wiederherstellung der App.
	 */
	private void init() {
		// Konsole initialisieren
		initDebug();
		
		// Verzweigung nach Session Status
		if (mSessionManager.isShutDown()) {
			// BEENDEN
			shutDown();
			
		} else {

			// Routing order: shutdown wins over everything, then a missing login, then a waiting
			// view once a voting token and characteristics exist.
			if(!mSessionManager.isLoggedIn()) {
				// ZUM LOGIN: erst das Google-Konto prüfen, onGoogleOAuthSuccessful legt den
				// Receipt ab und öffnet das Login
				verifyGoogleUser();
					
			} else if(mSessionManager.hasVotingToken() && mUserManager.hasCharacteristics()) {
				// ZUR WARTEANSICHT
				doFragmentTransaction(QpAppHintFragment.newInstance());
			} else {
				// ZUR NUTZUNGSBEDINGUNGEN ALLG.
				doFragmentTransaction(CharacteristicsFragment.newInstance());
			}
			
			// Mögliche Anzeiger von Conditions durchführen
			if(mSessionManager.hasConstraints()) {
				// Constraints are shown after the waiting fragment so that they replace it.
				showConstraints();
			}
			
			// Intent behandeln
			handleIntent(getIntent());
		}
	}
	
	/**
	 * Wird ausgeführt, wenn ein neuer Intent an diese Activity übergeben wird.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// The new intent is passed in directly, because getIntent keeps returning the launching
		// intent unless setIntent is called.
		handleIntent(intent);
	}
	
	/**
	 * Wird ausgeführt beim Schließen der App.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// The measurement session is stopped and started together with the activity's visibility.
		IOLSession.onActivityStop();
	}
	
	/**
	 * Wird ausgeführt beim Öffnen der App.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		IOLSession.onActivityStart();
	}
	
	/**
	 * Wird ausgeführt beim Fortsetzen der Activity.
	 */
	@Override
	protected void onResume() {
		// The network listener is registered before any connection is opened below, so events from
		// the new connection reach this activity.
		super.onResume();
		
		// Netzwerkstatus registrieren
		mNetworkManager.addNetworkEventListener(this);
		
		// Lokal zwischengespeicherte App Info holen falls sie Abgelaufen ist und die App gerade nicht als Resume aus einem Intent reaktiviert wird
		if(!isResumeAfterActivityResult() && mSessionManager.isAppInfoUpdateRequired()) {
			// App info is reloaded only when it has expired and the resume does not come from an
			// activity result.
			loadAppInfo();
		}
		
		// Check Update Required
		try {
			// Evtl. Update Dialog einblenden
			if(mSessionManager.getAppInfo().isUpdateAvailable(this) && !mIsUpdateShow) {
				showUpdateRequiredDialog();
			}
		} catch (NullPointerException e) {
			// Nullpointer möglich da AppInfo ggf. noch nicht geladen
		}
		
		// Wenn bereit verbinden
		if(mSessionManager.isReadyToConnect()) {
			mNetworkManager.openConnection(this);
		}
		
		// No Internet
		if(!DeviceHelper.isOnline(this)) {
			HintFragment noInternetFragment = HintFragment.newInstance(getString(R.string.hint_no_connection_title), getString(R.string.hint_no_connection_subtitle), getString(R.string.hint_no_connection_description));
			doFragmentTransaction(noInternetFragment);
		}
	}
	
	/**
	 * Wird ausgeführt beim Pausieren der Activity.
	 */
	@Override
	protected void onPause() {
		// Stop NetworkHandler to NetworkManager
		mNetworkManager.removeNetworkEventListener(this);
		
		// Close connection
		mNetworkManager.closeConnection();
		
		// The listener is removed and the socket closed before the superclass pause; onResume
		// re-registers and reconnects when the session is ready.
		super.onPause();
	}
	
	/**
	 * Wird ausgeführt, wenn die Activity in den Hintergrund gerät.
	 */
	@Override
	protected void onSentToBackground() {
	}
	
	/**
	 * Wird ausgeführt, wenn der User aus dem Hintergrunds wieder auf der Activity landet.
	 */
	@Override
	protected void onReturnFromBackground() {
		// Reset last Message
		mLastReceivedMessage = null;
		
		// Prüfen ob die App für einen Shutdown vorgesehen ist
		if(mSessionManager.isShutDown()) {
			shutDown();
		}
	}
	
	/**
	 * Empfängt Nachrichten des Netzwerks.
	 */
	@Override
	public void onNetworkEvent(final String netEvent) {
		// Doppelte Nachrichten ignorieren
		if(netEvent.equals(mLastReceivedMessage)) {
			return;
		}
		mLastReceivedMessage = netEvent;
		final long receivedTime = System.currentTimeMillis();
		
		// Jede Nachricht ist ein JSON-String mit den Event-Bytes in Base64
		final EventBase event;
		try {
			String base64 = new JsonParser().parse(netEvent).getAsString();
			event = EventHelper.fromBytes(Base64.decode(base64, Base64.DEFAULT));
		} catch (Exception e) {
			LOG.e(TAG, e);
			return;
		}
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(event.getType() == EventType.RECONNECT) {
					// Verbindung schließen und nach der Wartezeit neu aufbauen
					if(!mIsPendingReconnect) {
						mIsPendingReconnect = true;
						mNetworkManager.closeConnection();
						startReconnect(((EventReconnect) event).getDelaySeconds());
					}
					
				} else if(event.getType() == EventType.LOGOUT) {
					logoutUser();
					
				} else {
					mLastReceivedEvent = event;
					mLastReceivedEventTime = receivedTime;
					handleEventByDuel(event);
				}
			}
		});
	}
	
	/**
	 * Wird ausgeführt, wenn ein einzelnes Duell heruntergeladen wurde.
	 */
	@Override
	public void onDuelDownloadFinish(int duelId) {
		// Das wartende Event wird behandelt, sobald sein Duell da ist
		if(mIsPendingDuelChange && mLastReceivedEvent != null && mLastReceivedEvent.getDuelId() == duelId) {
			mIsPendingDuelChange = false;
			handleEventByDuel(getUpdatedLastReceivedEvent());
		}
	}
	
	/**
	 * Behandel Daten des erfolgreichen Duelle Download.
	 */
	@Override
	public void onDuelsDownloadFinish() {
		if(mIsPendingDuelChange) {
			// The flag is cleared before the event is handled, so a single download finish
			// triggers only one replay.
			mIsPendingDuelChange = false;
			
			// Wenn vorhanden Event neu behandeln und aktuelles Event mit anpassen
			if(mLastReceivedEvent != null) {
				handleEventByDuel(getUpdatedLastReceivedEvent());
			}
		}
	}
	
	/**
	 * Sendet das Voting einer Kategorie.
	 */
	@Override
	public void onVoteCategory(int categoryIndex, long sendDelayMillis) {
		// The vote message carries the current voting token and checksum and is sent after the
		// given delay.
		String msg = VotingHelper.getCategoryVoting(mSessionManager.getVotingToken(), mSessionManager.getVotingChecksum(), categoryIndex);
		mNetworkManager.send(msg, sendDelayMillis);
	}
	
	/**
	 * Sendet das Voting einer Antwort.
	 */
	@Override
	public void onVoteQuestion(int answerIndex, int questionIndex, short clientTimeRemaining, long sendDelayMillis) {
		String msg = VotingHelper.getQuestionVoting(mSessionManager.getVotingToken(), mSessionManager.getVotingChecksum(), answerIndex, questionIndex, clientTimeRemaining);
		mNetworkManager.send(msg, sendDelayMillis);
	}
	
	/**
	 * Wird ausgeführt, wenn der Login des Benutzers erfolgreich war.
	 */
	@Override
	public void onLoginSuccess(ItvUser itvUser) {
		LOG.d(TAG, "Login: " + itvUser.toString());
		
		// The user data is committed before the session is marked as logged in.
		mUserManager.setUserToken(itvUser.getUserToken());
		mUserManager.setUsername(itvUser.getUsername());
		mUserManager.setPortraitUrl(itvUser.getPortraitUrl());
		mUserManager.commit(this);
		
		mSessionManager.setLoggedIn(true);
		mSessionManager.commit(this);
		
		// Nutzer ist angemeldet, Teilnahmebedingungen verifizieren
		doFragmentTransaction(CharacteristicsFragment.newInstance());
	}
	
	/**
	 * Folgt bei fehlgeschlagenem Login.
	 */
	@Override
	public void onLoginFailed(ItvBase itvBase) {
		
		if(itvBase != null) {
			LOG.e(TAG, "Login: " + itvBase.toString());
		}
		
	}
	
	/**
	 * Nutzer wurde erfolgreich bei Google angemeldet.
	 */
	@Override
	protected void onGoogleOAuthSuccessful(String accessToken) {
		super.onGoogleOAuthSuccessful(accessToken);
		LOG.d(TAG, "Google - ClientToken: " + accessToken);

		
		// The Google access token is stored as the app receipt, which FEO auto-login in
		// handleIntent later requires.
		mSessionManager.setAppReceipt(accessToken);
		
		doFragmentTransaction(LoginFragment.newInstance());
	}
	
	/**
	 * Wiederholt die Prüfung des Google Nutzers.
	 */
	@Override
	protected void onGoogleOAuthFailed() {
		super.onGoogleOAuthFailed();
		
		// Account wiederholen
		verifyGoogleUser();
	}
	
	/**
	 * Wird ausgeführt, wenn ein Fragment geschlossen werden will.
	 * Danach wird das QPApp Hint dargestellt.
	 */
	@Override
	public void onFragmentClose(BaseFragment fragment, Bundle extras) {
		// Späteinstieg: nach "Mitspielen" das laufende Event zeigen
		if(fragment instanceof SplashFragment && extras.getInt(BaseFragment.FRAGMENT_EXTRA_SPLASH_TYPE) == SplashFragment.Type.DELAYED_DUEL_START.ordinal()) {
			handleEventByDuel(getUpdatedLastReceivedEvent());
			return;
		}
		
		doFragmentTransaction(QpAppHintFragment.newInstance());
		
		// A pending constraint can replace the waiting hint right after it is shown.
		showConstraints();
		
		// Wenn bereit verbinden (z.B. nach dem ersten Voting Token)
		if(mSessionManager.isReadyToConnect() && !mNetworkManager.isConnected()) {
			mNetworkManager.openConnection(this);
		}
	}

	@Override
	public void onFragmentProgressStart() {
		
	}
	
	/**
	 * Wird ausgeführt, sobald ein Timer eines ProgressFragments an diese Activity übergiebt.
	 * @param progressFragment
	 * 			Fragment das die Antwort ausgelöst hat
	 * @param extras
	 * 			Daten für das nächste Fragment
	 */
	@Override
	public void onFragmentProgressExpires(ProgressFragment progressFragment, Bundle extras) {
		
		if(progressFragment instanceof KeepReadyFragment) {
			// These extras keys must match the ones the expiring progress fragment puts into its
			// bundle; a missing key yields 0, false or null.
			int roundId = extras.getInt(BaseFragment.FRAGMENT_EXTRA_ROUND_ID);
			boolean[] riskFlags = extras.getBooleanArray(BaseFragment.FRAGMENT_EXTRA_RISK_FLAGS);
			long delay = extras.getLong(BaseFragment.FRAGMENT_EXTRA_SEND_DELAY_MILLIS);
			ChooseCategoryFragment fragment = ChooseCategoryFragment.newInstance(roundId, riskFlags, delay);
			doFragmentTransaction(fragment);
			
		} else if(progressFragment instanceof CategoryFragment) {
			int catId = extras.getInt(BaseFragment.FRAGMENT_EXTRA_ROUND_CAT_ID);
			boolean isRisk = extras.getBoolean(BaseFragment.FRAGMENT_EXTRA_IS_RISK);
			long delay = extras.getLong(BaseFragment.FRAGMENT_EXTRA_SEND_DELAY_MILLIS);
			// A category always starts at question index 0 with all three markers zeroed.
			QuestionFragment fragment = QuestionFragment.newInstance(catId, 0, isRisk, new int [] {0, 0, 0}, delay);
			doFragmentTransaction(fragment);
			
		} else if(progressFragment instanceof DelayedQuestionFragment) {
			int catId = extras.getInt(BaseFragment.FRAGMENT_EXTRA_ROUND_CAT_ID);
			int questionIndex = extras.getInt(BaseFragment.FRAGMENT_EXTRA_QUESTION_INDEX);
			boolean isRisk = extras.getBoolean(BaseFragment.FRAGMENT_EXTRA_IS_RISK);
			int markers[] = extras.getIntArray(BaseFragment.FRAGMENT_EXTRA_QUESTION_MARKERS);
			long delay = extras.getLong(BaseFragment.FRAGMENT_EXTRA_SEND_DELAY_MILLIS);
			QuestionFragment fragment = QuestionFragment.newInstance(catId, questionIndex, isRisk, markers, delay);
			doFragmentTransaction(fragment);
			
		} else if(progressFragment instanceof QuestionFragment) {
			int catId = extras.getInt(BaseFragment.FRAGMENT_EXTRA_ROUND_CAT_ID);
			int questionIndex = extras.getInt(BaseFragment.FRAGMENT_EXTRA_QUESTION_INDEX);
			boolean isRisk = extras.getBoolean(BaseFragment.FRAGMENT_EXTRA_IS_RISK);
			int markers[] = extras.getIntArray(BaseFragment.FRAGMENT_EXTRA_QUESTION_MARKERS);
			long delay = extras.getLong(BaseFragment.FRAGMENT_EXTRA_SEND_DELAY_MILLIS);
			// A round has three questions with indices 0 to 2, matching the three-element marker
			// array built for index 0; after index 2 the result is shown instead of a fourth
			// question.
			if(questionIndex < 2) {
				QuestionFragment fragment = QuestionFragment.newInstance(catId, questionIndex + 1, isRisk, markers, delay);
				doFragmentTransaction(fragment);
			} else {
				EventResult eventResult = null;
				// The result fragment gets the last event only when it is a RESULT_UPDATE;
				// otherwise it receives null.
				if(mLastReceivedEvent != null && mLastReceivedEvent.getType() == EventType.RESULT_UPDATE) {
					eventResult = (EventResult) mLastReceivedEvent;
				}
				
				ResultFragment fragment = ResultFragment.newInstance(eventResult, catId, isRisk);
				doFragmentTransaction(fragment);
			}
		}
	}
	
	/**
	 * Wird ausgeführt beim Klick auf den HARDWARE Zurückbutton.
	 * Ist danach kein Backstack mehr vorhanden, wird das letzte Event wieder behandelt.
	 */
	@Override
	public void onBackPressed() {
		// Aktuelles Fragment aufrufen
		BaseFragment currentFragment = (BaseFragment) getFragmentManager().findFragmentByTag(mLastAddedFragmentTag);
		
		// Wenn nicht von diesem Fragment bearbeitet
		if(currentFragment == null || !currentFragment.onBackPressed()) {
			
			// Prüfen ob Stapel vorhanden
			if(hasBackStack()) {
				super.onBackPressed();
				
				// Checked after the pop: once the last entry is gone the root view is showing
				// again, and only then is the stored event replayed with its time brought up to
				// date.
				if(mLastReceivedEvent != null && !hasBackStack()) {
					handleEventByDuel(getUpdatedLastReceivedEvent());
				}
				
			} else {
				// Anwendung beenden Dialog anzeigen
				showExitAppDialog();
			}
		}
	}
	
	private boolean hasBackStack() {
		// True while at least one transaction is on the back stack.
		return getFragmentManager().getBackStackEntryCount() > 0;
	}
	
	private void clearBackStack() {
		// Pop all Fragments
		if(hasBackStack()) {
			FragmentManager manager = getFragmentManager();
			// The count is read once before the loop because every popBackStackImmediate lowers
			// getBackStackEntryCount; with 3 entries the loop pops exactly 3 times, while
			// re-reading the count on each pass would stop after 2.
			int count = manager.getBackStackEntryCount();
			for (int i = 0; i < count; i++) {
				manager.popBackStackImmediate();
			}
		}
	}
	
	private void handleEventByDuel(EventBase lastEvent) {
		if(EventHelper.isGameRelevant(lastEvent.getType()) && getFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof QpAppHintFragment) {
			// Späteinstieg aus der Warteansicht: erst fragen, ob mitgespielt wird
			doFragmentTransaction(SplashFragment.newInstance(SplashFragment.Type.DELAYED_DUEL_START));
			
		} else if(EventHelper.isDuelRequired(lastEvent.getType()) && !mDuelManager.isDuelLoaded(lastEvent.getDuelId())) {
			// Benötigt das Event ein noch nicht geladenes Duell, wird es zuerst geladen
			if(!hasBackStack()) {
				doFragmentTransaction(SplashFragment.newInstance(SplashFragment.Type.LOADING_CONTENT));
			}
			
			mDuelManager.loadDuel(lastEvent.getDuelId(), new DuelManager.OnDuelLoadingListener() {
				@Override
				public void onDuelLoadingSuccessful(Duel duel) {
					handleEventByRelevance(getUpdatedLastReceivedEvent());
				}
				
				@Override
				public void onDuelLoadingFailed() {
					// Auf den Download des Duells warten
					mIsPendingDuelChange = true;
				}
			});
		} else {
			handleEventByRelevance(lastEvent);
		}
	}
	
	private void handleEventByRelevance(EventBase lastEvent) {
		if(hasBackStack()) {
			// Während Info, Profil oder Ranking offen sind, nur bei einem neuen Quizduell nachfragen
			if(EventHelper.isGameRelevant(lastEvent.getType())) {
				showEventOccursDialog(new OnDialogClickListener() {
					@Override
					public void onDialogPositiveClick() {
						clearBackStack();
						handleEvent(getUpdatedLastReceivedEvent());
					}
					
					@Override
					public void onDialogNegativeClick() {
					}
				});
			}
			
		} else {
			handleEvent(lastEvent);
		}
	}
	
	private void handleEvent(EventBase event) {
		Fragment current = getFragmentManager().findFragmentById(R.id.main_fragment_container);
		try {
			switch (event.getType()) {
				case COUNTDOWN:
				case DUEL_END:
					doFragmentTransaction(CountdownFragment.newInstance(((EventNextShow) event).getNextShowTimestamp()));
					break;
				case SPLASH:
					doFragmentTransaction(SplashFragment.newInstance(SplashFragment.Type.SPLASH));
					break;
				case DUEL_START:
					doFragmentTransaction(SplashFragment.newInstance(SplashFragment.Type.DUEL_START));
					break;
				case CANDIDATES:
					EventCandidates candidates = (EventCandidates) event;
					doFragmentTransaction(CandidatesFragment.newInstance(candidates.getRound(), false, candidates.getJackpot()));
					break;
				case TEAM_CAPTAIN:
					EventTeamCaptain teamCaptain = (EventTeamCaptain) event;
					doFragmentTransaction(CandidatesFragment.newInstance(teamCaptain.getRound(), true, teamCaptain.getJackpot()));
					break;
				case JACKPOT:
					doFragmentTransaction(JackpotFragment.newInstance(((EventJackpot) event).getJackpotStudioTeam()));
					break;
				case JACKPOT_UPDATE:
					if(current instanceof OnJackpotChangeListener) {
						EventJackpot jackpot = (EventJackpot) event;
						((OnJackpotChangeListener) current).onJackpotChange(jackpot.getJackpotStudioTeam(), jackpot.getJackpotTeamDE());
					}
					break;
				case FINALE:
					if(current instanceof OnJackpotChangeListener) {
						EventFinale finale = (EventFinale) event;
						((OnJackpotChangeListener) current).onJackpotChange(finale.getJackpotStudioTeam(), finale.getJackpotTeamDE());
					}
					break;
				case CHOOSE_CATEGORY:
					EventChooseCategory chooseCategory = (EventChooseCategory) event;
					long chooseDelay = VotingHelper.getSendDelayMillis(mUserManager.getUserIndex(), chooseCategory.getCurrentUsers(), chooseCategory.getMaxDelay());
					long chooseTime = chooseCategory.getElapsedEventTime();
					// Bereithalten 0-5 s, Kategoriewahl 5-12 s, danach warten
					if(chooseTime < 5000) {
						doFragmentTransaction(KeepReadyFragment.newInstance(chooseCategory.getRoundId(), chooseCategory.getRiskFlags(), chooseTime, chooseDelay));
					} else if(chooseTime < 12000) {
						doFragmentTransaction(ChooseCategoryFragment.newInstance(chooseCategory.getRoundId(), chooseCategory.getRiskFlags(), chooseDelay));
					} else {
						doFragmentTransaction(DelayedCategoryFragment.newInstance());
					}
					break;
				case ROUND:
					EventRound round = (EventRound) event;
					// Fragen der Kategorie mit dem Rundenschlüssel öffnen und den Schlüssel merken
					Catalogue.RoundCategory roundCategory = mDuelManager.getDuel().getRoundCategoryById(round.getRoundCatId());
					roundCategory.decode(round.getKey());
					mResultManager.setRoundKey(this, round.getDuelId(), roundCategory.getRoundIndex(), round.getKey());
					
					long roundDelay = VotingHelper.getSendDelayMillis(mUserManager.getUserIndex(), round.getCurrentUsers(), round.getMaxDelay());
					long roundTime = round.getElapsedEventTime();
					// Kategorie 0-5 s, dann drei Fragen zu je 15 s
					if(roundTime < 5000) {
						doFragmentTransaction(CategoryFragment.newInstance(round.getRoundCatId(), round.isRisk(), round.isTeamDE(), roundTime, roundDelay));
					} else if(roundTime < 35000) {
						doFragmentTransaction(DelayedQuestionFragment.newInstance(round.getRoundCatId(), round.isRisk(), roundTime, roundDelay));
					} else {
						doFragmentTransaction(ResultFragment.newInstance(null, round.getRoundCatId(), round.isRisk()));
					}
					break;
				case RESULT:
					if(current instanceof OnResultChangeListener) {
						((OnResultChangeListener) current).onResultChange((EventResult) event);
					} else {
						doFragmentTransaction(ResultFragment.newInstance((EventResult) event));
					}
					break;
				case RESULT_UPDATE:
					if(current instanceof OnResultChangeListener) {
						((OnResultChangeListener) current).onResultChange((EventResult) event);
					}
					break;
				case WINNER:
					EventWinner winner = (EventWinner) event;
					if(current instanceof WinnerFragment) {
						((WinnerFragment) current).update(winner);
					} else {
						doFragmentTransaction(WinnerFragment.newInstance(winner.getWinner(), winner.getFinalState(), mSessionManager.getAppInfo() != null && mSessionManager.getAppInfo().isPlayalong()));
					}
					break;
				case HINT:
					EventHint hint = (EventHint) event;
					if(hint.getInfo() == EventHint.INFO_NO_CONNECTION) {
						doFragmentTransaction(HintFragment.newInstance(getString(R.string.hint_no_connection_title), getString(R.string.hint_no_connection_subtitle), getString(R.string.hint_no_connection_description)));
					} else if(hint.getInfo() == EventHint.INFO_CLOSED) {
						doFragmentTransaction(HintFragment.newInstance(getString(R.string.hint_closed_title), getString(R.string.hint_closed_description)));
					} else if(hint.getInfo() == EventHint.INFO_TECHNICAL_ERROR) {
						doFragmentTransaction(HintFragment.newInstance(getString(R.string.hint_technical_error_title), getString(R.string.hint_technical_error_description)));
					} else if(hint.getInfo() == EventHint.INFO_BREAK) {
						doFragmentTransaction(HintFragment.newInstance(getString(R.string.hint_break_title), getString(R.string.hint_break_description)));
					} else if(hint.getInfo() == EventHint.INFO_GET_READY) {
						doFragmentTransaction(HintFragment.newInstance(getString(R.string.hint_get_ready_title), getString(R.string.hint_get_ready_description)));
					} else if(hint.getInfo() == EventHint.INFO_END_OF_SEASON) {
						doFragmentTransaction(HintFragment.newInstance(getString(R.string.hint_end_of_season_title), getString(R.string.hint_end_of_season_description)));
					} else if(hint.getInfo() == EventHint.INFO_FINAL) {
						doFragmentTransaction(HintFragment.newInstance(getString(R.string.hint_final_title), getString(R.string.hint_final_description)));
					} else {
						doFragmentTransaction(HintFragment.newInstance(hint.getTitle(), hint.getMessage()));
					}
					break;
				default:
					LOG.toast(this, R.string.debug_duel_invalid_event);
					break;
			}
		} catch (Exception e) {
			LOG.e(TAG, e);
		}
	}
	
	/**
	 * Behandelt Intents aus FEO
	 */
	private boolean handleIntent(Intent intent) {
		boolean hasRedirect = false;
		
		// The action may be null; calling equals on the constant handles that.
		String action = intent.getAction();
		
		if("android.intent.action.SEND".equals(action)) {
			Bundle intentData = intent.getExtras();
			if(intentData != null) {
				long tvUserId = intentData.getLong("feoUserId", 0);
				String tvToken = intentData.getString("feoTvToken", null);
				
				// Es besteht ein AppReceipt und ggf. Parameter von FEO zum automatischen Login
				boolean doFeoLogin = !mSessionManager.isLoggedIn() && mSessionManager.hasAppReceipt()
						&& tvUserId != 0 && tvToken != null && tvToken.length() > 0;
				
				// Automatischer Login über FEO
				if (doFeoLogin) {
					// Auto-login needs a logged-out session, a stored app receipt, a non-zero user
					// id and a non-empty token; the defaults 0 and null stand for a missing extra.
					hasRedirect = true;
					
					// Login Fragment erzeugen
					doFragmentTransaction(LoginFragment.newInstance(tvUserId, tvToken));
				}
			}
		}
		
		// True only when an automatic login fragment was started.
		return hasRedirect;
	}
	
	
	private void doFragmentTransaction(BaseFragment fragment) {
		try {
			
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			
			mLastReplacedFragmentTag = mLastAddedFragmentTag;
			// The tag is the fragment's simple class name, so two fragments of the same class
			// share a tag, and findFragmentByTag returns the one added most recently.
			mLastAddedFragmentTag = fragment.getClass().getSimpleName();
			
			fragmentTransaction.replace(R.id.main_fragment_container, fragment, mLastAddedFragmentTag);
			if(fragment.addToBackStack()) {
				fragmentTransaction.addToBackStack(mLastAddedFragmentTag);
			} else {
				// A fragment that is not kept on the back stack becomes the new root: every
				// earlier entry is popped synchronously before this replace is committed.
				clearBackStack();
			}
			
			fragmentTransaction.commit();
		} catch (Exception e){
			LOG.e(TAG, e);
		}
	}
	
	public void requestFragmentTransaction(BaseFragment fragment) {
		doFragmentTransaction(fragment);
	}
	
	public Fragment findFragment(String tag) {
		return getFragmentManager().findFragmentByTag(tag);
	}
	
	private void loadAppInfo() {
		// The loading flag keeps resume calls from starting a second app-info request while one is
		// running; it is cleared on success and on error alike.
		if(!mSessionManager.isLoadingAppInfo()) {
			mSessionManager.setLoadingAppInfo(true);
			GetAppInfoTask appInfoTask = new GetAppInfoTask(new BaseTask.Callback<AppInfo>() {				
				@Override
				public void onSuccess(AppInfo response) {
					mSessionManager.setLoadingAppInfo(false);
					
					// Download Duels
					mDuelManager.downloadDuels(response, MainActivity.this);
					
					// Cleanup duel manager
					mDuelManager.cleanUp(response);
					
					// Prüfe ggf. ob die App offline ist (Capped)
					if(!mSessionManager.isCappedValidationActive()) {
						
						// The capped state is recorded only while the show is live; if it is not
						// live the stored state stays as it was, but the check time is still
						// updated.
						if(!response.isCapped() && response.isLive()) {
							mSessionManager.setLastCappedState(false);
							
						} else if(response.isCapped() && response.isLive()) {
							// Capped
							mSessionManager.setLastCappedState(true);
							
							// Im Falle des Capped Status blockieren
							if(mSessionManager.isLoggedIn()) {
								// Only a logged-in user is blocked while capped.
								shutDown();
							}
						} 
						// Letzten Zeitpunkt der Prüfung immer aktualisieren
						mSessionManager.setLastCappedStateTime(System.currentTimeMillis());
						// Session speichern
						mSessionManager.commit(MainActivity.this);
					}
					
					// Hinweis auf Spezialfolge
					if(response.isPlayalong() && !isFinishing()) {
						// isFinishing is checked because showing a dialog on a finishing activity
						// fails with a bad window token.
						Dialog playalongDialog = DialogFactory.createDialog(MainActivity.this, null, getString(R.string.hint_special_episode), "OK", null);
						playalongDialog.show();
					}
					
					// Session validieren
					mSessionManager.validate(getApplicationContext(), response);
					
					// Mögliche Constraints anzeigen
					if(mSessionManager.hasConstraints()) {
						showConstraints();
					}
					
					// Token ungültig
					if(mSessionManager.isVotingTokenExpired()) {
						
						// Wartefragment erzeugen
						doFragmentTransaction(QpAppHintFragment.newInstance());
						
						// Neuen Voting Token holen
						GetVotingTokenTask getVotingTokenTask = new GetVotingTokenTask(MainActivity.this, new BaseTask.Callback<ItvToken>() {
							@Override
							public void onSuccess(ItvToken response) {
								// With a fresh token, a ready but unconnected session opens the
								// socket; if already connected, the stored event is replayed with
								// its time brought up to date.
								if(mSessionManager.isReadyToConnect() && !mNetworkManager.isConnected()) {
									mNetworkManager.openConnection(MainActivity.this);
									
								} else if(mLastReceivedEvent != null) {
									handleEventByDuel(getUpdatedLastReceivedEvent());
								}
							}
							@Override
							public void onError() {
							}
						});
						
						// Start getVotingTokenTask
						getVotingTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
						
					} else if(mSessionManager.isReadyToConnect() && !mNetworkManager.isConnected()) {
						// Wenn bereit verbinden
						mNetworkManager.openConnection(MainActivity.this);
					}
				}
	
				@Override
				public void onError() {
					mSessionManager.setLoadingAppInfo(false);
				}
			});
			
			// The thread-pool executor lets this request run alongside other AsyncTasks instead of
			// queuing behind them on the default serial executor.
			appInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		}
	}
	
	/**
	 * Korrigiert die verstrichene Zeit des letzten Events um die seit dem Empfang vergangene Zeit.
	 */
	private EventBase getUpdatedLastReceivedEvent() {
		EventBase resultEvent = mLastReceivedEvent;
		
		if(mLastReceivedEvent != null) {
			
			// The time since the event arrived (or since the last update) is added to its elapsed
			// time, e.g. 2000 ms elapsed on receipt and 1500 ms later gives 3500 ms. The stored
			// event object itself is changed and its time moved on, and only CHOOSE_CATEGORY and
			// ROUND events are adjusted; other types are returned unchanged.
			long now = System.currentTimeMillis();
			long millis = now - mLastReceivedEventTime;
			mLastReceivedEventTime = now;
			if(mLastReceivedEvent.getType() == EventType.CHOOSE_CATEGORY) {
				EventChooseCategory event = (EventChooseCategory) mLastReceivedEvent;
				event.setElapsedEventTime(event.getElapsedEventTime() + millis);
				resultEvent = event;
				
			} else if(mLastReceivedEvent.getType() == EventType.ROUND) {
				EventRound event = (EventRound) mLastReceivedEvent;
				event.setElapsedEventTime(event.getElapsedEventTime() + millis);
				resultEvent = event;
			}
		}
		
		return resultEvent;
	}
	
	/**
	 * Zeigt ggf. den Update Dialog oder geänderte Nutzungsbedingungen an.
	 * Gibt true zurück, wenn etwas angezeigt wurde.
	 */
	private boolean showConstraints() {
		// At most one constraint is shown per call, in priority order: required update, then
		// changed terms, then changed conditions.
		boolean consumed = true;
		
		if(mSessionManager.isUpdateRequired()) {
			showUpdateRequiredDialog();
		
		} else if(mSessionManager.isLoggedIn() && !mSessionManager.hasChangedTermsAccepted()){
			doFragmentTransaction(ConditionChangesFragment.newInstance(SubInfoFragment.Type.TERMS));
			
		} else if(mSessionManager.isLoggedIn() && !mSessionManager.hasChangedConditionsAccepted()) {
			doFragmentTransaction(ConditionChangesFragment.newInstance(SubInfoFragment.Type.CONDITIONS));
			
		} else {
			consumed = false;
		}
		
		return consumed;
	}
	
	/**
	 * Blockiert das Spiel und öffnet ein Informations Fragment in der App.
	 */
	private void shutDown() {
		// The socket is closed first so no further events arrive while the closed hint is shown.
		mNetworkManager.closeConnection();
		
		doFragmentTransaction(HintFragment.newInstance(getString(R.string.hint_closed_title), getString(R.string.hint_closed_description)));
	}
	
	/**
	 * Startet einen ScheduledTimer der nach Zeitverzögerung einen Reconnect ausführt
	 */
	private void startReconnect(int scheduledSeconds) {
		LOG.d("Reconnect in " + scheduledSeconds + " seconds");
		
		// Seconds are turned into milliseconds in int arithmetic, e.g. 5 becomes 5000; more than
		// 2147483 seconds overflows.
		ScheduledTimer scheduledTimer = new ScheduledTimer(this, scheduledSeconds * 1000, false, new ScheduledTimer.ScheduledTimerListener() {
			
			@Override
			public void onScheduledTimerPeriod() {}
			
			@Override
			public void onScheduledTimerExpires() {
				// The pending flag is cleared before reconnecting so a new reconnect can be
				// scheduled.
				mIsPendingReconnect = false;
				mNetworkManager.openConnection(MainActivity.this);
			}
		});
		
		scheduledTimer.start();
	}
	
	/**
	 * Zeigt einen Fehlerdialog, der die App beim Bestätigen beendet.
	 */
	public void showDefaultErrorDialog() {
		// Posted to the UI thread so the method can be called from network or task threads.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Show Error Dialog
				Dialog dialog = DialogFactory.createDialog(MainActivity.this, R.string.dialog_default_error_title, R.string.dialog_default_error_description, R.string.dialog_ok, new OnDialogClickListener() {
					@Override
					public void onDialogPositiveClick() {
						MainActivity.this.finish();
					}
					
					@Override
					public void onDialogNegativeClick() {
					}
				});
				
				DialogHelper.show(MainActivity.this, dialog);
			}
		});
	}
	
	/**
	 * Zeigt den Dialog, wenn ein neues Event/Turnier verfügbar ist.
	 */
	private void showEventOccursDialog(final OnDialogClickListener listener) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Bereits angezeigten Dialog schließen
				if(mEventOccursDialog != null && mEventOccursDialog.isShowing()) {
					// Only one event dialog is shown at a time; an open one is dismissed before
					// the new one replaces the field.
					mEventOccursDialog.dismiss();
				}
				
				mEventOccursDialog = DialogFactory.createDialog(MainActivity.this, R.string.dialog_event_occurs_title, R.string.dialog_event_occurs_description, R.string.dialog_yes, R.string.dialog_no, listener);
				DialogHelper.show(MainActivity.this, mEventOccursDialog);
			}
		});
	}
	
	/**
	 * Zeigt einen Dialog mit der Information, dass die installierte App veraltet ist.
	 */
	private void showUpdateRequiredDialog() {
		Dialog dialog = DialogFactory.createDialog(this, getString(R.string.dialog_update_title), getString(R.string.dialog_update_description), getString(R.string.dialog_ok), new OnDialogClickListener() {
			@Override
			public void onDialogPositiveClick() {
				mIsUpdateShow = false;
				FeoHelper.showInGooglePlay(MainActivity.this, getApplicationContext().getPackageName());
			}
			
			@Override
			public void onDialogNegativeClick() {}
		});
		
		mIsUpdateShow = true;
		DialogHelper.show(this, dialog);
	}
	
	/**
	 * Wird ausgeführt beim Klick auf den HARDWARE Zurückbutton und leeren Backstack.
	 */
	private void showExitAppDialog() {
		Dialog dialog = DialogFactory.createDialog(this, R.string.dialog_exit_app_title, R.string.dialog_exit_app_description, R.string.dialog_yes, R.string.dialog_no, new OnDialogClickListener() {
			@Override
			public void onDialogPositiveClick() {
				MainActivity.this.finish();
			}
			
			@Override
			public void onDialogNegativeClick() {
				
			}
		});
		
		DialogHelper.show(this, dialog);
	}
	
	private void initDebug() {
	}
	
	public void logoutUser() {
		SessionManager.getInstance(this).logout();
		UserManager.getInstance(this).logout();
		SessionManager.getInstance(this).commit(this);
		UserManager.getInstance(this).commit(this);
		
		// Stop reconnect
		mNetworkManager.removeNetworkEventListener(this);
		// After listener and connection are gone, init runs the routing again; with the session
		// logged out it takes the login branch.
		mNetworkManager.closeConnection();
		
		// App neu starten
		init();
	}
	
}
