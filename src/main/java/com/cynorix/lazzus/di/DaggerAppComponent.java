/*
 * Builds and holds the app's object graph in two levels. Callers go through
 * builder().setAppModule(...).build(), which creates the application-level providers once; most of
 * them are wrapped in DoubleCheck so that all services, activities and dialogs share one instance.
 * Each createActivityComponent call then returns a per-activity injector. It reuses those shared
 * providers, adds providers for objects tied to the activity, and writes the results into an
 * activity's fields when inject is called. The activity-scoped providers (TtsManager,
 * BluetoothScanner, AddPoiDialog) all register with the single ReferenceReleasingProviderManager
 * owned here, so their cached instances can be released together. Every other helper is built new
 * on each injection.
 */
package com.cynorix.lazzus.di;

import com.cynorix.lazzus.presentation.AboutActivity;
import com.cynorix.lazzus.presentation.AboutActivityInjector;
import com.cynorix.lazzus.presentation.BaseActivityInjector;
import com.cynorix.lazzus.presentation.BluetoothPairActivity;
import com.cynorix.lazzus.presentation.BluetoothPairActivityInjector;
import com.cynorix.lazzus.presentation.ConfigurationActivity;
import com.cynorix.lazzus.presentation.ConfigurationActivityInjector;
import com.cynorix.lazzus.presentation.ExploreActivity;
import com.cynorix.lazzus.presentation.ExploreActivityInjector;
import com.cynorix.lazzus.presentation.LatestNewsActivity;
import com.cynorix.lazzus.presentation.LatestNewsActivityInjector;
import com.cynorix.lazzus.presentation.LoadingActivity;
import com.cynorix.lazzus.presentation.LoadingActivityInjector;
import com.cynorix.lazzus.presentation.ManualActivity;
import com.cynorix.lazzus.presentation.ManualActivityInjector;
import com.cynorix.lazzus.presentation.MenuActivity;
import com.cynorix.lazzus.presentation.MenuActivityInjector;
import com.cynorix.lazzus.presentation.MessageActivity;
import com.cynorix.lazzus.presentation.MessagesActivity;
import com.cynorix.lazzus.presentation.MessagesActivityInjector;
import com.cynorix.lazzus.presentation.NotificationActivity;
import com.cynorix.lazzus.presentation.NotificationActivityInjector;
import com.cynorix.lazzus.presentation.POIDetailActivity;
import com.cynorix.lazzus.presentation.POIDetailActivityInjector;
import com.cynorix.lazzus.presentation.PaymentActivity;
import com.cynorix.lazzus.presentation.PaymentActivityInjector;
import com.cynorix.lazzus.presentation.RecoverActivity;
import com.cynorix.lazzus.presentation.RecoverActivityInjector;
import com.cynorix.lazzus.presentation.RegisterActivity;
import com.cynorix.lazzus.presentation.RegisterActivityInjector;
import com.cynorix.lazzus.presentation.SummaryActivity;
import com.cynorix.lazzus.presentation.SummaryActivityInjector;
import com.cynorix.lazzus.presentation.ValidationActivity;
import com.cynorix.lazzus.presentation.ValidationActivityInjector;
import com.cynorix.lazzus.presentation.ui.AddPoiDialog;
import com.cynorix.lazzus.presentation.ui.AddPoiDialogFactory;
import com.cynorix.lazzus.presentation.ui.ConfigDialog;
import com.cynorix.lazzus.presentation.ui.ConfigDialogFactory;
import com.cynorix.lazzus.presentation.ui.ConfigModeDialogFactory;
import com.cynorix.lazzus.presentation.ui.ConfigDialogMembersInjector;
import com.cynorix.lazzus.presentation.ui.GroupFilterDialog;
import com.cynorix.lazzus.presentation.ui.GroupFilterDialogFactory;
import com.cynorix.lazzus.presentation.ui.GroupFilterDialogInjector;
import com.cynorix.lazzus.presentation.ui.HelpDialog;
import com.cynorix.lazzus.presentation.ui.HelpDialogFactory;
import com.cynorix.lazzus.presentation.ui.HelpDialogInjector;
import com.cynorix.lazzus.presentation.ui.ListViewCreator;
import com.cynorix.lazzus.presentation.ui.ListViewCreatorFactory;
import com.cynorix.lazzus.presentation.ui.ListViewCreatorMembersInjector;
import com.cynorix.lazzus.presentation.ui.PoiSummary;
import com.cynorix.lazzus.presentation.ui.PoiSummaryFactory;
import com.cynorix.lazzus.presentation.ui.PoiSummaryMembersInjector;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.AppPreferencesFactory;
import com.cynorix.lazzus.service.BackgroundTask;
import com.cynorix.lazzus.service.BackgroundTaskFactory;
import com.cynorix.lazzus.service.BluetoothScanner;
import com.cynorix.lazzus.service.BluetoothScannerFactory;
import com.cynorix.lazzus.service.ExploringLifeService;
import com.cynorix.lazzus.service.ExploringLifeServiceInjector;
import com.cynorix.lazzus.service.LocationPermissionHelper;
import com.cynorix.lazzus.service.LocationPermissionHelperFactory;
import com.cynorix.lazzus.service.LocationTracker;
import com.cynorix.lazzus.service.OrientationSensor;
import com.cynorix.lazzus.service.PoiDatabaseHelper;
import com.cynorix.lazzus.service.PoiDatabaseHelperFactory;
import com.cynorix.lazzus.service.RegistrationIntentService;
import com.cynorix.lazzus.service.RegistrationIntentServiceMembersInjector;
import com.cynorix.lazzus.service.RestService;
import com.cynorix.lazzus.service.RestServiceFactory;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.DistanceFormatter;
import com.cynorix.lazzus.support.DistanceFormatter_Factory;
import com.cynorix.lazzus.support.TrackerRegistry;
import com.cynorix.lazzus.support.TrackerRegistry_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.ReferenceReleasingProvider;
import dagger.internal.ReferenceReleasingProviderManager;
import dagger.releasablereferences.ReleasableReferenceManager;
import javax.inject.Provider;

/**
 * Application-level component. Every provider wrapped in DoubleCheck hands out one instance for
 * the life of this component, shared by all activity components it creates.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Built from the AppModule held by the Builder. It is passed to every application-level factory
   * in initialize that needs the Application, and it is never wrapped in DoubleCheck here.
   */
  private ApplicationFactory applicationProvider;

  /**
   * Cached by DoubleCheck, so the services, every activity component and every dialog receive the
   * same AppPreferences object.
   */
  private Provider<AppPreferences> appPreferencesProvider;

  /**
   * One RestService for the whole app. Activities get it under different injector roles: license
   * manager, access service, API client, code validator and message repository.
   */
  private Provider<RestService> restServiceProvider;

  /**
   * The single PoiDatabaseHelper, given both to activities directly and to BackgroundTask.
   */
  private Provider<PoiDatabaseHelper> poiDatabaseHelperProvider;

  /**
   * App-wide BackgroundTask. ExploringLifeService gets it as its sender and ExploreActivity gets
   * it directly, so both hold the same object.
   */
  private Provider<BackgroundTask> backgroundTaskProvider;

  /**
   * Hands out the manager field of this component, so every activity's lifecycle helper is the
   * same manager object.
   */
  private Provider<ReleasableReferenceManager> releasableReferenceManagerProvider;

  /**
   * Single DistanceFormatter shared by dialogs, list helpers and activities across all activity
   * components.
   */
  private Provider<DistanceFormatter> distanceFormatterProvider;

  /**
   * Wraps OrientationSensorFactory, which builds a new sensor on every get. The DoubleCheck
   * wrapper turns that into one sensor for the whole app.
   */
  private Provider<OrientationSensor> orientationSensorProvider;

  /**
   * Cached so that MenuActivity always gets the same permission helper, even through different
   * activity components.
   */
  private Provider<LocationPermissionHelper> locationPermissionHelperProvider;

  /**
   * Tracks every provider registered for ActivityScope so their cached instances can be released
   * together. It is a field initializer, so it exists before the constructor runs initialize and
   * before any activity provider registers with it.
   */
  private final ReferenceReleasingProviderManager releasableReferenceManager =
      new ReferenceReleasingProviderManager(ActivityScope.class);

  /**
   * Reached only through Builder.build, which has already checked that appModule is set.
   */
  private DaggerAppComponent(Builder builder) {
    // All providers are assigned before the constructor returns, so inject and
    // createActivityComponent can be used as soon as build gives back the component.
    initialize(builder);
  }

  /**
   * A new Builder starts with no module, so setAppModule has to be called before build or build
   * throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order of assignments matters. Factories get provider objects rather than values, so each
   * provider field must be set before a later factory takes it; a field that is still null at that
   * point would be stored as null inside the factory.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Comes first because every application-level factory below needs the Application.
    this.applicationProvider = ApplicationFactory.create(builder.appModule);

    // AppPreferences comes first because almost every other binding below takes
    // appPreferencesProvider.
    this.appPreferencesProvider =
        DoubleCheck.provider(AppPreferencesFactory.create(applicationProvider));

    // Needs appPreferencesProvider to be set already.
    this.restServiceProvider =
        DoubleCheck.provider(RestServiceFactory.create(applicationProvider, appPreferencesProvider));

    // Needs both restServiceProvider and appPreferencesProvider to be set already.
    this.poiDatabaseHelperProvider =
        DoubleCheck.provider(PoiDatabaseHelperFactory.create(applicationProvider, restServiceProvider, appPreferencesProvider));

    // Wraps the single PoiDatabaseHelper, so BackgroundTask and the direct PoiDatabaseHelper
    // injections see the same database helper.
    this.backgroundTaskProvider =
        DoubleCheck.provider(BackgroundTaskFactory.create(poiDatabaseHelperProvider));

    // Hands out the manager of activity-scoped references
    this.releasableReferenceManagerProvider = new Provider<ReleasableReferenceManager>() {
      // Not cached by DoubleCheck because it returns the same final field every time.
      @Override
      public ReleasableReferenceManager get() {
        return DaggerAppComponent.this.releasableReferenceManager;
      }
    };
    // Built only from the application and the preferences, both already set above.
    this.distanceFormatterProvider =
        DoubleCheck.provider(DistanceFormatter_Factory.create(applicationProvider, appPreferencesProvider));
    // Passes the module itself because OrientationSensorFactory calls
    // AppModule.provideOrientationSensor with the current application and preferences.
    this.orientationSensorProvider =
        DoubleCheck.provider(OrientationSensorFactory.create(builder.appModule, applicationProvider, appPreferencesProvider));
    // Needs no dependencies, so the factory is a static instance, and DoubleCheck keeps the first
    // object it makes.
    this.locationPermissionHelperProvider = DoubleCheck.provider(LocationPermissionHelperFactory.getInstance());
  }

  /**
   * Runs only when a caller passes an existing service to inject. Each get() returns the
   * component-wide single instance.
   */
  private ExploringLifeService injectExploringLifeService(ExploringLifeService instance) {
    // BackgroundTask is resolved first, which also creates the PoiDatabaseHelper, RestService and
    // AppPreferences it depends on if they do not exist yet.
    ExploringLifeServiceInjector.injectSender(instance, backgroundTaskProvider.get());
    ExploringLifeServiceInjector.injectSettings(instance, appPreferencesProvider.get());
    return instance;
  }

  /**
   * The token registrar and the preferences are the same singletons that activities receive.
   */
  private RegistrationIntentService injectRegistrationIntentService(RegistrationIntentService instance) {
    // Both values are app-wide singletons, so a token registered here goes through the same
    // RestService that activities use.
    RegistrationIntentServiceMembersInjector.injectPreferences(instance, appPreferencesProvider.get());
    RegistrationIntentServiceMembersInjector.injectTokenRegistrar(instance, restServiceProvider.get());
    return instance;
  }

  /**
   * Each call gives a new ActivityComponentImpl. Two calls, even with the same module, therefore
   * hold separate TtsManager, BluetoothScanner and AddPoiDialog caches, while the app singletons
   * stay shared.
   */
  @Override
  public ActivityInjector createActivityComponent(
      ActivityModule activityModule) {
    return new ActivityComponentImpl(activityModule);
  }

  /**
   * The service's fields are set in place, and the instance returned by the private helper is
   * dropped.
   */
  @Override
  public void inject(ExploringLifeService obj) {
    injectExploringLifeService(obj);
  }

  @Override
  public void inject(RegistrationIntentService obj) {
    injectRegistrationIntentService(obj);
  }

  /**
   * The builder for the application component
   */
  public static final class Builder {
    /**
     * Null until setAppModule is called; build checks it.
     */
    private AppModule appModule;

    /**
     * Private, so builder() is the only way to get a Builder.
     */
    private Builder() {}

    /**
     * Fails fast with IllegalStateException when setAppModule was never called, instead of failing
     * later inside a factory.
     */
    public AppComponent build() {
      // Checked here so that a missing module is reported before any provider is built.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName()
            + " must be set");
      }
      // The module is read from the builder only during this construction, so a later setAppModule
      // call on the same Builder does not change a component that was already built.
      return new DaggerAppComponent(this);
    }

    /**
     * A null module is rejected here with a NullPointerException. Calling this twice keeps the
     * last module.
     */
    public Builder setAppModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }

  /**
   * Per-activity component. Providers built in its initialize cache per instance of this class,
   * and the application-level providers of the outer class are reused as is.
   */
  private final class ActivityComponentImpl implements ActivityInjector {
    /**
     * Kept so the create helpers can read the module's Activity or Context directly on every call,
     * without going through a provider.
     */
    private ActivityModule activityModule;

    /**
     * Activity-scoped: one TtsManager per component until the manager releases it, shared by the
     * activity and every dialog and helper this component injects or builds.
     */
    private Provider<TtsManager> ttsManagerProvider;

    /**
     * Scoped like TtsManager. BluetoothPairActivity and the Lazy given to ExploreActivity both
     * resolve to the one cached scanner.
     */
    private Provider<BluetoothScanner> bluetoothScannerProvider;

    /**
     * Unscoped factory over the module's context. Only the BluetoothScanner and TrackerRegistry
     * factories use it; the create helpers read the context straight from the module.
     */
    private ContextFactory contextProvider;
    /**
     * Used only inside configModeDialogFactory. The other places that need a TrackerRegistry call
     * createTrackerRegistry instead.
     */
    private TrackerRegistry_Factory trackerRegistryProvider;

    /**
     * Holds providers, not instances. ConfigurationActivity receives it through a new
     * DoubleCheck.lazy each time it is injected.
     */
    private ConfigModeDialogFactory configModeDialogFactory;

    /**
     * Activity-scoped, so repeated ExploreActivity injections through this component share one
     * AddPoiDialog until the references are released.
     */
    private Provider<AddPoiDialog> addPoiDialogProvider;

    /**
     * Unscoped factory over the module's Activity. It feeds the TtsManager, ConfigModeDialog and
     * AddPoiDialog factories.
     */
    private ActivityFactory activityProvider;

    private ActivityComponentImpl(ActivityModule activityModule) {
      // Every provider is built here before any inject method can be called on this component.
      initialize(activityModule);
    }

    /**
     * Unscoped: every call makes a new TrackerRegistry. An activity and the dialog it holds
     * therefore get different TrackerRegistry objects.
     */
    private TrackerRegistry createTrackerRegistry() {
      return new TrackerRegistry(ContextFactory.proxyGetContext(activityModule));
    }

    /**
     * The dialog is created first and injected afterwards, so none of these fields are set while
     * its constructor runs.
     */
    private ConfigDialog injectConfigDialog(ConfigDialog instance) {
      ConfigDialogMembersInjector.injectDistanceFormatter(instance, distanceFormatterProvider.get());
      ConfigDialogMembersInjector.injectSettings(instance, appPreferencesProvider.get());
      ConfigDialogMembersInjector.injectNotifier(instance, ttsManagerProvider.get());
      // Gets its own TrackerRegistry, separate from the one the hosting ConfigurationActivity
      // receives.
      ConfigDialogMembersInjector.injectTracker(instance, createTrackerRegistry());
      return instance;
    }

    /**
     * Gets the same PoiDatabaseHelper object that ExploreActivity receives, and this component's
     * scoped TtsManager.
     */
    private GroupFilterDialog injectGroupFilterDialog(GroupFilterDialog instance) {
      GroupFilterDialogInjector.setPoiRepository(instance, poiDatabaseHelperProvider.get());
      GroupFilterDialogInjector.setSettings(instance, appPreferencesProvider.get());
      GroupFilterDialogInjector.setSpeech(instance, ttsManagerProvider.get());
      return instance;
    }

    /**
     * The formatter is app-wide and the speech is activity-scoped, so a help dialog and its
     * hosting activity share both.
     */
    private HelpDialog injectHelpDialog(HelpDialog instance) {
      HelpDialogInjector.setDistanceFormatter(instance, distanceFormatterProvider.get());
      HelpDialogInjector.setSpeech(instance, ttsManagerProvider.get());
      return instance;
    }

    /**
     * Set after construction, so none of these fields can be used while the ListViewCreator
     * constructor runs.
     */
    private ListViewCreator injectListViewCreator(ListViewCreator instance) {
      ListViewCreatorMembersInjector.injectPreferences(instance, appPreferencesProvider.get());
      ListViewCreatorMembersInjector.injectTtsManager(instance, ttsManagerProvider.get());
      ListViewCreatorMembersInjector.injectDistanceFormatter(instance, distanceFormatterProvider.get());
      return instance;
    }

    /**
     * Same three dependencies as ListViewCreator, set here after construction.
     */
    private PoiSummary injectPoiSummary(PoiSummary instance) {
      PoiSummaryMembersInjector.injectTtsManager(instance, ttsManagerProvider.get());
      PoiSummaryMembersInjector.injectPreferences(instance, appPreferencesProvider.get());
      PoiSummaryMembersInjector.injectDistanceFormatter(instance, distanceFormatterProvider.get());
      return instance;
    }

    /**
     * Resolves RestService, AppPreferences and DistanceFormatter as singletons and TtsManager from
     * the scope, and builds a new TrackerRegistry.
     */
    private AboutActivity injectAboutActivity(AboutActivity instance) {
      // Every activity receives the shared reference manager first. MessageActivity receives
      // nothing else.
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      AboutActivityInjector.injectSpeaker(instance, ttsManagerProvider.get());
      AboutActivityInjector.injectLicenseManager(instance, restServiceProvider.get());
      AboutActivityInjector.injectSettings(instance, appPreferencesProvider.get());
      AboutActivityInjector.injectDistanceFormatter(instance, distanceFormatterProvider.get());
      AboutActivityInjector.injectTrackers(instance, createTrackerRegistry());
      return instance;
    }

    /**
     * Gets the scanner directly. If ExploreActivity's Lazy in this component has already created
     * it, this returns that same instance.
     */
    private BluetoothPairActivity injectBluetoothPairActivity(
        BluetoothPairActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      BluetoothPairActivityInjector.injectSettings(instance, appPreferencesProvider.get());
      BluetoothPairActivityInjector.injectSpeaker(instance, ttsManagerProvider.get());
      BluetoothPairActivityInjector.injectScanner(instance, bluetoothScannerProvider.get());
      return instance;
    }

    /**
     * The ConfigDialog built here gets its own TrackerRegistry, separate from the one passed to
     * injectAnalytics.
     */
    private ConfigurationActivity injectConfigurationActivity(
        ConfigurationActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      ConfigurationActivityInjector.injectSettings(instance, appPreferencesProvider.get());
      ConfigurationActivityInjector.injectSpeech(instance, ttsManagerProvider.get());
      ConfigurationActivityInjector.injectAnalytics(instance, createTrackerRegistry());
      // Two ways to get a dialog. A ready ConfigDialog is built now, and the Lazy factory builds
      // another one only on its first get() and then keeps returning that same one.
      ConfigurationActivityInjector.injectVisionFieldConfig(instance, createConfigDialog());
      ConfigurationActivityInjector.injectDisplayModeSettings(instance, DoubleCheck.lazy(configModeDialogFactory));
      return instance;
    }

    /**
     * Takes the most dependencies. App singletons, activity-scoped objects and per-injection
     * objects all end up on one activity.
     */
    private ExploreActivity injectExploreActivity(ExploreActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      // A new LocationTracker is built for every injection, so ExploreActivity and SummaryActivity
      // never share one.
      ExploreActivityInjector.injectLocationTracker(instance, createLocationTracker());
      // The same sensor SummaryActivity receives, since the app-level provider caches it.
      ExploreActivityInjector.injectOrientationSensor(instance, orientationSensorProvider.get());
      ExploreActivityInjector.injectPoiRepository(instance, poiDatabaseHelperProvider.get());
      ExploreActivityInjector.injectSettings(instance, appPreferencesProvider.get());
      // This task wraps the same database helper injected one line above.
      ExploreActivityInjector.injectBackgroundTask(instance, backgroundTaskProvider.get());
      // Each of these dialog and list helpers is freshly created per injection and bound to this
      // activity's module.
      ExploreActivityInjector.injectGroupFilterDialog(instance, createGroupFilterDialog());
      ExploreActivityInjector.injectListViewCreator(instance, createListViewCreator());
      ExploreActivityInjector.injectDistanceFormatter(instance, distanceFormatterProvider.get());
      // AddPoiDialog is activity-scoped. Repeated get() calls on this component return the same
      // dialog until the manager releases it.
      ExploreActivityInjector.injectAddPoiDialog(instance, addPoiDialogProvider.get());
      // Lazy, so the BluetoothScanner is not created unless the activity calls get(). Once
      // created, it is the same scoped instance that BluetoothPairActivity would receive from this
      // component.
      ExploreActivityInjector.injectBluetoothScanner(instance, DoubleCheck.lazy(bluetoothScannerProvider));
      ExploreActivityInjector.injectAnalyticsTrackers(instance, createTrackerRegistry());
      ExploreActivityInjector.injectAnnouncer(instance, ttsManagerProvider.get());
      ExploreActivityInjector.injectHelpDialog(instance, createHelpDialog());
      return instance;
    }

    /**
     * A fresh TrackerRegistry plus the scoped speech and the app preferences.
     */
    private LatestNewsActivity injectLatestNewsActivity(
        LatestNewsActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      LatestNewsActivityInjector.injectAnalytics(instance, createTrackerRegistry());
      LatestNewsActivityInjector.injectSpeech(instance, ttsManagerProvider.get());
      LatestNewsActivityInjector.injectSettings(instance, appPreferencesProvider.get());
      return instance;
    }

    /**
     * The only activity that gets RestService under the access service role.
     */
    private LoadingActivity injectLoadingActivity(LoadingActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      LoadingActivityInjector.injectAccessService(instance, restServiceProvider.get());
      LoadingActivityInjector.injectSpeech(instance, ttsManagerProvider.get());
      LoadingActivityInjector.injectSettings(instance, appPreferencesProvider.get());
      return instance;
    }

    /**
     * Same three dependencies as LatestNewsActivity, through ManualActivityInjector.
     */
    private ManualActivity injectManualActivity(ManualActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      ManualActivityInjector.injectAnalytics(instance, createTrackerRegistry());
      ManualActivityInjector.injectSpeech(instance, ttsManagerProvider.get());
      ManualActivityInjector.injectSettings(instance, appPreferencesProvider.get());
      return instance;
    }

    /**
     * MenuActivity is the only place in this component where the LocationPermissionHelper
     * singleton is injected.
     */
    private MenuActivity injectMenuActivity(MenuActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      MenuActivityInjector.injectPreferences(instance, appPreferencesProvider.get());
      MenuActivityInjector.injectLicenseService(instance, restServiceProvider.get());
      MenuActivityInjector.injectNotifier(instance, ttsManagerProvider.get());
      MenuActivityInjector.injectAnalytics(instance, createTrackerRegistry());
      MenuActivityInjector.injectFormatter(instance, distanceFormatterProvider.get());
      MenuActivityInjector.injectPermissionHelper(instance, locationPermissionHelperProvider.get());
      return instance;
    }

    private MessageActivity injectMessageActivity(MessageActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());

      return instance;
    }

    /**
     * Gets no preferences, only the app RestService and the scoped TtsManager.
     */
    private MessagesActivity injectMessagesActivity(MessagesActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      MessagesActivityInjector.injectMessageRepository(instance, restServiceProvider.get());
      MessagesActivityInjector.injectNotifier(instance, ttsManagerProvider.get());
      return instance;
    }

    /**
     * Apart from the shared manager, this receives only a new TrackerRegistry.
     */
    private NotificationActivity injectNotificationActivity(
        NotificationActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      NotificationActivityInjector.injectAnalytics(instance, createTrackerRegistry());
      return instance;
    }

    /**
     * RestService and PoiDatabaseHelper are injected as two separate roles, so this activity can
     * reach both the remote service and the local store.
     */
    private POIDetailActivity injectPOIDetailActivity(POIDetailActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      POIDetailActivityInjector.injectAnalytics(instance, createTrackerRegistry());
      POIDetailActivityInjector.injectPoiRepository(instance, restServiceProvider.get());
      POIDetailActivityInjector.injectPoiStore(instance, poiDatabaseHelperProvider.get());
      POIDetailActivityInjector.injectPreferences(instance, appPreferencesProvider.get());
      POIDetailActivityInjector.injectNotifier(instance, ttsManagerProvider.get());
      return instance;
    }

    /**
     * Same three dependencies as RecoverActivity and RegisterActivity, each through its own
     * injector class.
     */
    private PaymentActivity injectPaymentActivity(PaymentActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      PaymentActivityInjector.injectSpeaker(instance, ttsManagerProvider.get());
      PaymentActivityInjector.injectAppState(instance, appPreferencesProvider.get());
      PaymentActivityInjector.injectApiClient(instance, restServiceProvider.get());
      return instance;
    }

    private RecoverActivity injectRecoverActivity(RecoverActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      RecoverActivityInjector.injectSpeaker(instance, ttsManagerProvider.get());
      RecoverActivityInjector.injectAppState(instance, appPreferencesProvider.get());
      RecoverActivityInjector.injectApiClient(instance, restServiceProvider.get());
      return instance;
    }

    private RegisterActivity injectRegisterActivity(RegisterActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      RegisterActivityInjector.injectSpeaker(instance, ttsManagerProvider.get());
      RegisterActivityInjector.injectAppState(instance, appPreferencesProvider.get());
      RegisterActivityInjector.injectApiClient(instance, restServiceProvider.get());
      return instance;
    }

    /**
     * Gets the app-wide OrientationSensor that ExploreActivity also holds, but a LocationTracker
     * of its own.
     */
    private SummaryActivity injectSummaryActivity(SummaryActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      // Same unscoped LocationTracker creation as in ExploreActivity.
      SummaryActivityInjector.injectLocationTracker(instance, createLocationTracker());
      SummaryActivityInjector.injectAppState(instance, appPreferencesProvider.get());
      SummaryActivityInjector.injectApiClient(instance, restServiceProvider.get());
      SummaryActivityInjector.injectAnalytics(instance, createTrackerRegistry());
      SummaryActivityInjector.injectPoiRepository(instance, poiDatabaseHelperProvider.get());
      SummaryActivityInjector.injectSensorMonitor(instance, orientationSensorProvider.get());
      SummaryActivityInjector.injectSpeaker(instance, ttsManagerProvider.get());
      // A new PoiSummary per injection.
      SummaryActivityInjector.injectResultsAdapter(instance, createPoiSummary());
      return instance;
    }

    /**
     * RestService is injected here under the code validator role.
     */
    private ValidationActivity injectValidationActivity(
        ValidationActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      ValidationActivityInjector.injectCodeValidator(instance, restServiceProvider.get());
      ValidationActivityInjector.injectSpeaker(instance, ttsManagerProvider.get());
      ValidationActivityInjector.injectSettings(instance, appPreferencesProvider.get());
      return instance;
    }

    /**
     * activityProvider and contextProvider must be set before the factories that take them, and
     * ttsManagerProvider before configModeDialogFactory and addPoiDialogProvider, which capture
     * it.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ActivityModule activityModule) {

      // A null module fails here, before any provider is built.
      this.activityModule = Preconditions.checkNotNull(activityModule);

      // Feeds the TtsManager, ConfigModeDialog and AddPoiDialog factories below.
      this.activityProvider = ActivityFactory.create(this.activityModule);

      // ReferenceReleasingProvider caches one TtsManager per activity component and registers with
      // the shared manager, so releasing activity-scoped references affects this cache too.
      this.ttsManagerProvider = ReferenceReleasingProvider.create(ActivityServiceFactory.create(this.activityModule, activityProvider), releasableReferenceManager);

      // Built after the TtsManager because only the scanner and the tracker factory need it.
      this.contextProvider = ContextFactory.create(this.activityModule);

      // Scoped and created on the first get, so an activity that never asks for the scanner never
      // makes one.
      this.bluetoothScannerProvider = ReferenceReleasingProvider.create(BluetoothScannerFactory.create(contextProvider), releasableReferenceManager);

      // Unscoped factory: ConfigModeDialogFactory gets a fresh TrackerRegistry each time it asks for
      // one.
      this.trackerRegistryProvider = TrackerRegistry_Factory.create(contextProvider);

      // Built on the providers rather than on instances, so nothing here is created until a dialog
      // is actually requested.
      this.configModeDialogFactory = ConfigModeDialogFactory.newInstance(activityProvider, appPreferencesProvider, ttsManagerProvider, trackerRegistryProvider);

      // Its TtsManager comes from this component's scoped provider, so the dialog and the activity
      // speak through the same TtsManager.
      this.addPoiDialogProvider =
          ReferenceReleasingProvider.create(AddPoiDialogFactory.create(activityProvider, ttsManagerProvider), releasableReferenceManager);
    }

    /**
     * Built on the Activity rather than on the Context, unlike GroupFilterDialog and PoiSummary.
     */
    private ConfigDialog createConfigDialog() {
      return injectConfigDialog(
          ConfigDialogFactory.create(ActivityFactory.proxyGetActivity(activityModule)));
    }

    /**
     * Never cached. Each call reads the module's context and makes a new tracker.
     */
    private LocationTracker createLocationTracker() {
      return new LocationTracker(ContextFactory.proxyGetContext(activityModule));
    }

    /**
     * A new dialog on each call, built from the context and then injected.
     */
    private GroupFilterDialog createGroupFilterDialog() {
      return injectGroupFilterDialog(
          GroupFilterDialogFactory.newInstance(ContextFactory.proxyGetContext(activityModule)));
    }

    /**
     * A new helper on each call, built from the Activity rather than the Context.
     */
    private ListViewCreator createListViewCreator() {
      return injectListViewCreator(
          ListViewCreatorFactory.create(ActivityFactory.proxyGetActivity(activityModule)));
    }

    /**
     * A new help dialog on each call, built from the Activity.
     */
    private HelpDialog createHelpDialog() {
      return injectHelpDialog(
          HelpDialogFactory.newInstance(ActivityFactory.proxyGetActivity(activityModule)));
    }

    /**
     * A new summary on each call, built from the context and then given its speech, preferences
     * and formatter.
     */
    private PoiSummary createPoiSummary() {
      return injectPoiSummary(
          PoiSummaryFactory.create(ContextFactory.proxyGetContext(activityModule)));
    }

    /**
     * Each inject override forwards to its private helper and drops the returned instance, so the
     * fields are set on the passed activity in place.
     */
    @Override
    public void inject(AboutActivity obj) {
      injectAboutActivity(obj);
    }

    @Override
    public void inject(BluetoothPairActivity obj) {
      injectBluetoothPairActivity(obj);
    }

    @Override
    public void inject(ConfigurationActivity obj) {
      injectConfigurationActivity(obj);
    }

    @Override
    public void inject(ExploreActivity obj) {
      injectExploreActivity(obj);
    }

    @Override
    public void inject(LatestNewsActivity obj) {
      injectLatestNewsActivity(obj);
    }

    @Override
    public void inject(LoadingActivity obj) {
      injectLoadingActivity(obj);
    }

    @Override
    public void inject(ManualActivity obj) {
      injectManualActivity(obj);
    }

    @Override
    public void inject(MenuActivity obj) {
      injectMenuActivity(obj);
    }

    @Override
    public void inject(MessageActivity obj) {
      injectMessageActivity(obj);
    }

    @Override
    public void inject(MessagesActivity obj) {
      injectMessagesActivity(obj);
    }

    @Override
    public void inject(NotificationActivity obj) {
      injectNotificationActivity(obj);
    }

    @Override
    public void inject(POIDetailActivity obj) {
      injectPOIDetailActivity(obj);
    }

    @Override
    public void inject(PaymentActivity obj) {
      injectPaymentActivity(obj);
    }

    @Override
    public void inject(RecoverActivity obj) {
      injectRecoverActivity(obj);
    }

    @Override
    public void inject(RegisterActivity obj) {
      injectRegisterActivity(obj);
    }

    @Override
    public void inject(SummaryActivity obj) {
      injectSummaryActivity(obj);
    }

    @Override
    public void inject(ValidationActivity obj) {
      injectValidationActivity(obj);
    }
  }
}
