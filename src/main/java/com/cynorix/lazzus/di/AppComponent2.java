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
import com.cynorix.lazzus.presentation.ui.ConfigDialogFactory2;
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
public final class AppComponent2 implements AppComponent {
  private ApplicationFactory module;

  private Provider<AppPreferences> sessionStoreProvider;

  private Provider<RestService> authSessionProvider;

  private Provider<PoiDatabaseHelper> deviceRegistryProvider;

  private Provider<BackgroundTask> storageServiceProvider;

  private Provider<ReleasableReferenceManager> releasableReferenceManagerProvider;

  private Provider<DistanceFormatter> distanceFormatterProvider;

  private Provider<OrientationSensor> orientationSensorProvider;

  private Provider<LocationPermissionHelper> locationPermissionHelperProvider;

  /**
   * Tracks every provider registered for ActivityScope so their cached instances can be released
   * together. It is a field initializer, so it exists before the constructor runs initialize and
   * before any activity provider registers with it.
   */
  private final ReferenceReleasingProviderManager logger =
      new ReferenceReleasingProviderManager(ActivityScope.class);

  /**
   * Reached only through Builder.build, which has already checked that appModule is set.
   */
  private AppComponent2(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.module = ApplicationFactory.create(builder.appModule);

    // AppPreferences comes first because almost every other binding below takes
    // sessionStoreProvider.
    this.sessionStoreProvider =
        DoubleCheck.provider(AppPreferencesFactory.create(module));

    // Needs sessionStoreProvider to be set already.
    this.authSessionProvider =
        DoubleCheck.provider(RestServiceFactory.create(module, sessionStoreProvider));

    // Needs both authSessionProvider and sessionStoreProvider to be set already.
    this.deviceRegistryProvider =
        DoubleCheck.provider(PoiDatabaseHelperFactory.create(module, authSessionProvider, sessionStoreProvider));

    // Wraps the single PoiDatabaseHelper, so BackgroundTask and the direct PoiDatabaseHelper
    // injections see the same database helper.
    this.storageServiceProvider =
        DoubleCheck.provider(BackgroundTaskFactory.create(deviceRegistryProvider));

    // Hands out the manager of activity-scoped references
    this.releasableReferenceManagerProvider = new Provider<ReleasableReferenceManager>() {
      @Override
      public ReleasableReferenceManager get() {
        return AppComponent2.this.logger;
      }
    };
    this.distanceFormatterProvider =
        DoubleCheck.provider(DistanceFormatter_Factory.create(module, sessionStoreProvider));
    this.orientationSensorProvider =
        DoubleCheck.provider(ServiceFactory.create(builder.appModule, module, sessionStoreProvider));
    this.locationPermissionHelperProvider = DoubleCheck.provider(LocationPermissionHelperFactory.getInstance());
  }

  /**
   * Runs only when a caller passes an existing service to inject. Each get() returns the
   * component-wide single instance.
   */
  private ExploringLifeService injectExploringLifeService(ExploringLifeService instance) {
    ExploringLifeServiceInjector.injectTracker(instance, storageServiceProvider.get());
    ExploringLifeServiceInjector.injectSettings(instance, sessionStoreProvider.get());
    return instance;
  }

  /**
   * The token registrar and the preferences are the same singletons that activities receive.
   */
  private RegistrationIntentService injectRegistrationIntentService(RegistrationIntentService instance) {
    RegistrationIntentServiceMembersInjector.injectPreferences(instance, sessionStoreProvider.get());
    RegistrationIntentServiceMembersInjector.injectTokenRegistrar(instance, authSessionProvider.get());
    return instance;
  }

  @Override
  public ActivityInjector createActivityComponent(
      ActivityModule activityModule) {
    return new ActivityComponentImpl(activityModule);
  }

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
    private AppModule appModule;

    private Builder() {}

    /**
     * Fails fast with IllegalStateException when setAppModule was never called, instead of failing
     * later inside a factory.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName()
            + " must be set");
      }
      return new AppComponent2(this);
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
    private ActivityModule activityModule;

    private Provider<TtsManager> sinkProvider;

    private Provider<BluetoothScanner> dataProvider;

    private ContextFactory resourceProvider;
    private TrackerRegistry_Factory dataFactoryProvider;

    private ConfigDialogFactory2 contentViewFactory;

    private Provider<AddPoiDialog> screenPresenterProvider1;

    private ActivityFactory contextProvider;

    private ActivityComponentImpl(ActivityModule activityModule) {
      initialize(activityModule);
    }

    /**
     * Unscoped: every call makes a new TrackerRegistry. An activity and the dialog it holds
     * therefore get different TrackerRegistry objects.
     */
    private TrackerRegistry createDataRepository() {
      return new TrackerRegistry(ContextFactory.proxyGetContext(activityModule));
    }

    /**
     * The dialog is created first and injected afterwards, so none of these fields are set while
     * its constructor runs.
     */
    private ConfigDialog injectBaseScreen(ConfigDialog instance) {
      ConfigDialogMembersInjector.injectDistanceFormatter(instance, distanceFormatterProvider.get());
      ConfigDialogMembersInjector.injectSettings(instance, sessionStoreProvider.get());
      ConfigDialogMembersInjector.injectNotifier(instance, sinkProvider.get());
      // Gets its own TrackerRegistry, separate from the one the hosting ConfigurationActivity
      // receives.
      ConfigDialogMembersInjector.injectTracker(instance, createDataRepository());
      return instance;
    }

    private GroupFilterDialog injectDialogScreen(GroupFilterDialog instance) {
      GroupFilterDialogInjector.setGroupService(instance, deviceRegistryProvider.get());
      GroupFilterDialogInjector.setSettings(instance, sessionStoreProvider.get());
      GroupFilterDialogInjector.setSpeech(instance, sinkProvider.get());
      return instance;
    }

    private HelpDialog injectListScreen(HelpDialog instance) {
      // The distance formatter is passed to the setter named setTts, as the injector defines it.
      HelpDialogInjector.setTts(instance, distanceFormatterProvider.get());
      HelpDialogInjector.setSpeech(instance, sinkProvider.get());
      return instance;
    }

    private ListViewCreator injectPanelScreen(ListViewCreator instance) {
      ListViewCreatorMembersInjector.injectPreferences(instance, sessionStoreProvider.get());
      ListViewCreatorMembersInjector.injectTtsManager(instance, sinkProvider.get());
      ListViewCreatorMembersInjector.injectDistanceFormatter(instance, distanceFormatterProvider.get());
      return instance;
    }

    private PoiSummary injectCardScreen(PoiSummary instance) {
      PoiSummaryMembersInjector.injectTtsManager(instance, sinkProvider.get());
      PoiSummaryMembersInjector.injectPreferences(instance, sessionStoreProvider.get());
      PoiSummaryMembersInjector.injectDistanceFormatter(instance, distanceFormatterProvider.get());
      return instance;
    }

    private AboutActivity injectAboutActivity(AboutActivity instance) {
      // Every activity receives the shared reference manager first. MessageActivity receives
      // nothing else.
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      AboutActivityInjector.injectSpeaker(instance, sinkProvider.get());
      AboutActivityInjector.injectLicenseManager(instance, authSessionProvider.get());
      AboutActivityInjector.injectSettings(instance, sessionStoreProvider.get());
      AboutActivityInjector.injectDistanceFormatter(instance, distanceFormatterProvider.get());
      AboutActivityInjector.injectTrackers(instance, createDataRepository());
      return instance;
    }

    private BluetoothPairActivity injectBluetoothPairActivity(
        BluetoothPairActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      BluetoothPairActivityInjector.injectSettings(instance, sessionStoreProvider.get());
      BluetoothPairActivityInjector.injectSpeaker(instance, sinkProvider.get());
      BluetoothPairActivityInjector.injectScanner(instance, dataProvider.get());
      return instance;
    }

    private ConfigurationActivity injectConfigurationActivity(
        ConfigurationActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      ConfigurationActivityInjector.injectConfigListView(instance, sessionStoreProvider.get());
      ConfigurationActivityInjector.injectSpeech(instance, sinkProvider.get());
      ConfigurationActivityInjector.injectAnalytics(instance, createDataRepository());
      // Two ways to get a dialog. A ready ConfigDialog is built now, and the Lazy factory builds
      // another one only on its first get() and then keeps returning that same one.
      ConfigurationActivityInjector.injectVisionFieldConfig(instance, createBaseScreen());
      ConfigurationActivityInjector.injectDisplayModeSettings(instance, DoubleCheck.lazy(contentViewFactory));
      return instance;
    }

    private ExploreActivity injectExploreActivity(ExploreActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      // A new LocationTracker is built for every injection, so ExploreActivity and SummaryActivity
      // never share one.
      ExploreActivityInjector.injectPoiService(instance, createExploreService());
      ExploreActivityInjector.injectSoundService(instance, orientationSensorProvider.get());
      ExploreActivityInjector.injectPoiRepository(instance, deviceRegistryProvider.get());
      ExploreActivityInjector.injectSettings(instance, sessionStoreProvider.get());
      ExploreActivityInjector.injectTimerService(instance, storageServiceProvider.get());
      // Each of these dialog and list helpers is freshly created per injection and bound to this
      // activity's module.
      ExploreActivityInjector.injectMapOverlay(instance, createDialogScreen());
      ExploreActivityInjector.injectOverlayBinder(instance, createPanelScreen());
      ExploreActivityInjector.injectDistanceFormatter(instance, distanceFormatterProvider.get());
      // AddPoiDialog is activity-scoped. Repeated get() calls on this component return the same
      // dialog until the manager releases it.
      ExploreActivityInjector.injectOverlayView(instance, screenPresenterProvider1.get());
      // Lazy, so the BluetoothScanner is not created unless the activity calls get(). Once
      // created, it is the same scoped instance that BluetoothPairActivity would receive from this
      // component.
      ExploreActivityInjector.injectBluetoothManager(instance, DoubleCheck.lazy(dataProvider));
      ExploreActivityInjector.injectAnalyticsTrackers(instance, createDataRepository());
      ExploreActivityInjector.injectAnnouncer(instance, sinkProvider.get());
      ExploreActivityInjector.injectHelpDialog(instance, createListScreen());
      return instance;
    }

    private LatestNewsActivity injectLatestNewsActivity(
        LatestNewsActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      LatestNewsActivityInjector.injectAnalytics(instance, createDataRepository());
      LatestNewsActivityInjector.injectSpeech(instance, sinkProvider.get());
      LatestNewsActivityInjector.injectSettings(instance, sessionStoreProvider.get());
      return instance;
    }

    private LoadingActivity injectLoadingActivity(LoadingActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      LoadingActivityInjector.injectAccessService(instance, authSessionProvider.get());
      LoadingActivityInjector.injectSpeech(instance, sinkProvider.get());
      LoadingActivityInjector.injectSettings(instance, sessionStoreProvider.get());
      return instance;
    }

    private ManualActivity injectManualActivity(ManualActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      ManualActivityInjector.injectAnalytics(instance, createDataRepository());
      ManualActivityInjector.injectSpeech(instance, sinkProvider.get());
      ManualActivityInjector.injectSettings(instance, sessionStoreProvider.get());
      return instance;
    }

    private MenuActivity injectMenuActivity(MenuActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      MenuActivityInjector.injectPreferences(instance, sessionStoreProvider.get());
      MenuActivityInjector.injectLicenseService(instance, authSessionProvider.get());
      MenuActivityInjector.injectNotifier(instance, sinkProvider.get());
      MenuActivityInjector.injectAnalytics(instance, createDataRepository());
      MenuActivityInjector.injectFormatter(instance, distanceFormatterProvider.get());
      MenuActivityInjector.injectPermissionHelper(instance, locationPermissionHelperProvider.get());
      return instance;
    }

    private MessageActivity injectMessageActivity(MessageActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());

      return instance;
    }

    private MessagesActivity injectMessagesActivity(MessagesActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      MessagesActivityInjector.injectMessageRepository(instance, authSessionProvider.get());
      MessagesActivityInjector.injectNotifier(instance, sinkProvider.get());
      return instance;
    }

    private NotificationActivity injectNotificationActivity(
        NotificationActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      NotificationActivityInjector.injectAnalytics(instance, createDataRepository());
      return instance;
    }

    private POIDetailActivity injectPOIDetailActivity(POIDetailActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      POIDetailActivityInjector.injectAnalytics(instance, createDataRepository());
      POIDetailActivityInjector.injectPoiRepository(instance, authSessionProvider.get());
      POIDetailActivityInjector.injectPoiStore(instance, deviceRegistryProvider.get());
      POIDetailActivityInjector.injectPreferences(instance, sessionStoreProvider.get());
      POIDetailActivityInjector.injectNotifier(instance, sinkProvider.get());
      return instance;
    }

    private PaymentActivity injectPaymentActivity(PaymentActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      PaymentActivityInjector.injectSpeaker(instance, sinkProvider.get());
      PaymentActivityInjector.injectAppState(instance, sessionStoreProvider.get());
      PaymentActivityInjector.injectApiClient(instance, authSessionProvider.get());
      return instance;
    }

    private RecoverActivity injectRecoverActivity(RecoverActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      RecoverActivityInjector.injectSpeaker(instance, sinkProvider.get());
      RecoverActivityInjector.injectAppState(instance, sessionStoreProvider.get());
      RecoverActivityInjector.injectApiClient(instance, authSessionProvider.get());
      return instance;
    }

    private RegisterActivity injectRegisterActivity(RegisterActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      RegisterActivityInjector.injectSpeaker(instance, sinkProvider.get());
      RegisterActivityInjector.injectAppState(instance, sessionStoreProvider.get());
      RegisterActivityInjector.injectApiClient(instance, authSessionProvider.get());
      return instance;
    }

    private SummaryActivity injectSummaryActivity(SummaryActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      // Same unscoped LocationTracker creation as in ExploreActivity.
      SummaryActivityInjector.injectMapController(instance, createExploreService());
      SummaryActivityInjector.injectAppState(instance, sessionStoreProvider.get());
      SummaryActivityInjector.injectApiClient(instance, authSessionProvider.get());
      SummaryActivityInjector.injectAnalytics(instance, createDataRepository());
      SummaryActivityInjector.injectPoiRepository(instance, deviceRegistryProvider.get());
      SummaryActivityInjector.injectSensorMonitor(instance, orientationSensorProvider.get());
      SummaryActivityInjector.injectSpeaker(instance, sinkProvider.get());
      // A new PoiSummary per injection.
      SummaryActivityInjector.injectResultsAdapter(instance, createCardScreen());
      return instance;
    }

    private ValidationActivity injectValidationActivity(
        ValidationActivity instance) {
      BaseActivityInjector.injectLifecycleHelper(instance, releasableReferenceManagerProvider.get());
      ValidationActivityInjector.injectCodeValidator(instance, authSessionProvider.get());
      ValidationActivityInjector.injectSpeaker(instance, sinkProvider.get());
      ValidationActivityInjector.injectSettings(instance, sessionStoreProvider.get());
      return instance;
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ActivityModule activityModule) {

      // A null module fails here, before any provider is built.
      this.activityModule = Preconditions.checkNotNull(activityModule);

      this.contextProvider = ActivityFactory.create(this.activityModule);

      // ReferenceReleasingProvider caches one TtsManager per activity component and registers with
      // the shared manager, so releasing activity-scoped references affects this cache too.
      this.sinkProvider = ReferenceReleasingProvider.create(ActivityServiceFactory.create(this.activityModule, contextProvider), logger);

      this.resourceProvider = ContextFactory.create(this.activityModule);

      this.dataProvider = ReferenceReleasingProvider.create(com.cynorix.lazzus.service.ServiceFactory.create(resourceProvider), logger);

      // Unscoped factory: ConfigDialogFactory2 gets a fresh TrackerRegistry each time it asks for
      // one.
      this.dataFactoryProvider = TrackerRegistry_Factory.create(resourceProvider);

      // Built on the providers rather than on instances, so nothing here is created until a dialog
      // is actually requested.
      this.contentViewFactory = ConfigDialogFactory2.newInstance(contextProvider, sessionStoreProvider, sinkProvider, dataFactoryProvider);

      this.screenPresenterProvider1 =
          ReferenceReleasingProvider.create(AddPoiDialogFactory.create(contextProvider, sinkProvider), logger);
    }

    /**
     * Built on the Activity rather than on the Context, unlike GroupFilterDialog and PoiSummary.
     */
    private ConfigDialog createBaseScreen() {
      return injectBaseScreen(
          ConfigDialogFactory.create(ActivityFactory.proxyGetActivity(activityModule)));
    }

    private LocationTracker createExploreService() {
      return new LocationTracker(ContextFactory.proxyGetContext(activityModule));
    }

    private GroupFilterDialog createDialogScreen() {
      return injectDialogScreen(
          GroupFilterDialogFactory.newInstance(ContextFactory.proxyGetContext(activityModule)));
    }

    private ListViewCreator createPanelScreen() {
      return injectPanelScreen(
          ListViewCreatorFactory.create(ActivityFactory.proxyGetActivity(activityModule)));
    }

    private HelpDialog createListScreen() {
      return injectListScreen(
          HelpDialogFactory.newInstance(ActivityFactory.proxyGetActivity(activityModule)));
    }

    private PoiSummary createCardScreen() {
      return injectCardScreen(
          PoiSummaryFactory.create(ContextFactory.proxyGetContext(activityModule)));
    }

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
