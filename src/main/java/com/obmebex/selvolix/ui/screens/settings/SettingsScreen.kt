/*
 * Shows the settings menu as a vertical list of rows built from SettingsItem values, each made of
 * an integer id and a label. A click handler and an icon lookup both branch on that same id.
 * Clicks run platform helpers, navigate to the battery screen, or call the UrlLauncher inside a
 * coroutine scope tied to the composition. The app version and OS version are read once per
 * composition. They are shared by the support mail subject and the version footer under the list.
 */
package com.obmebex.selvolix.ui.screens.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.AppShortcut
import androidx.compose.material.icons.filled.BatteryAlert
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Mail
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Policy
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.StarRate
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.obmebex.selvolix.consent.showConsentScreen
import com.obmebex.selvolix.getPlatform
import com.obmebex.selvolix.ui.app.Route
import com.obmebex.selvolix.ui.components.BaseScreen
import com.obmebex.selvolix.ui.theme.blueRmf
import com.obmebex.selvolix.util.UrlLauncher
import com.obmebex.selvolix.util.isBatteryOptimizationDisabled
import com.obmebex.selvolix.util.rememberAppVersion
import com.obmebex.selvolix.util.rememberOsVersion
import com.obmebex.selvolix.util.showPushNotificationSettings
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource
import selvolix.composeapp.generated.resources.Res
import selvolix.composeapp.generated.resources.settings_help
import selvolix.composeapp.generated.resources.settings_other_apps
import selvolix.composeapp.generated.resources.settings_privacy_policy
import selvolix.composeapp.generated.resources.settings_privacy_settings
import selvolix.composeapp.generated.resources.settings_push
import selvolix.composeapp.generated.resources.settings_rate

/**
 * Ekran ustawień.
 *
 * Pozycja "USTAWIENIA BATERII" pojawia się tylko na Androidzie, gdy
 * optymalizacja baterii nie jest wyłączona. Wersja aplikacji jest
 * wyświetlana pod listą, gdy nie jest pusta.
 */
@Composable
fun SettingsScreen(
    navController: NavController,
    urlLauncher: UrlLauncher,
    modifier: Modifier = Modifier,
) {
    BaseScreen("Ustawienia") {
        // Coroutines launched from the click handlers run in this scope, so they are cancelled
        // when the screen leaves the composition.
        val scope = rememberCoroutineScope()
        val versionAppAndroid = rememberAppVersion()
        val osVersion = rememberOsVersion()

        // The rows appear in the order they are added here, not in id order. For example, ID_RATE
        // (6) is shown before ID_OTHER_APPS (5).
        val items = buildList {
            add(SettingsItem(ID_PUSH_SETTINGS, stringResource(Res.string.settings_push)))
            add(SettingsItem(ID_PRIVACY_SETTINGS, stringResource(Res.string.settings_privacy_settings)))
            add(SettingsItem(ID_PRIVACY_POLICY, stringResource(Res.string.settings_privacy_policy)))
            add(SettingsItem(ID_TECH_SUPPORT, stringResource(Res.string.settings_help)))
            add(SettingsItem(ID_RATE, stringResource(Res.string.settings_rate)))
            add(SettingsItem(ID_OTHER_APPS, stringResource(Res.string.settings_other_apps)))
            // The battery row needs two checks to pass: the platform name must begin with
            // "Android" and battery optimization must not already be disabled. The list is rebuilt
            // on every recomposition, so both checks run again each time.
            if (getPlatform().name.startsWith("Android")) {
                if (!isBatteryOptimizationDisabled()) {
                    add(SettingsItem(ID_BATTERY_SETTINGS, "USTAWIENIA BATERII"))
                }
            }
        }

        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(0.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Each item becomes one full-width clickable row, with the icon and label on the left
            // and a chevron on the right.
            items.forEach { item ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The when is used as a statement with no else branch, so an id
                            // missing from these cases makes the click do nothing.
                            when (item.id) {
                                ID_PUSH_SETTINGS -> showPushNotificationSettings()
                                ID_PRIVACY_SETTINGS -> showConsentScreen()
                                // The UrlLauncher calls are wrapped in scope.launch, so the click
                                // handler returns at once.
                                ID_RATE -> scope.launch { urlLauncher.openSelvoLixApp() }
                                ID_OTHER_APPS -> scope.launch { urlLauncher.openRmfDeveloperApps() }
                                // Navigation runs directly on the click, with no coroutine.
                                ID_BATTERY_SETTINGS -> navController.navigate(Route.BatterySettingsScreen)
                                ID_PRIVACY_POLICY -> scope.launch {
                                    urlLauncher.openUrl("https://www.station.example/polityka-prywatnosci")
                                }
                                ID_TECH_SUPPORT -> scope.launch {
                                    // With version "1.2.3" and OS "Android 14" this builds
                                    // "Station App - [ 1.2.3 Android 14]". The closing bracket is
                                    // appended also when a version is blank.
                                    val subject = buildString {
                                        append("Station App - [")
                                        // Each part is added only when it is not blank, and each
                                        // one brings its own leading space. With a blank OS
                                        // version, "1.2.3" gives "Station App - [ 1.2.3]".
                                        if (versionAppAndroid.isNotBlank()) append(" $versionAppAndroid")
                                        if (osVersion.isNotBlank()) append(" $osVersion")
                                        append("]")
                                    }
                                    // The subject is escaped before it goes into the mailto query
                                    // string, because it contains spaces.
                                    val encoded = encodeMailSubject(subject)
                                    urlLauncher.openUrl("mailto:support@station.example?subject=$encoded")
                                }
                            }
                        }
                        .padding(vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The icon depends only on the id. Any id other than the seven constants
                        // falls back to the generic settings icon.
                        val icon: ImageVector = when (item.id) {
                            ID_PUSH_SETTINGS -> Icons.Default.Notifications
                            ID_PRIVACY_SETTINGS -> Icons.Default.Policy
                            ID_PRIVACY_POLICY -> Icons.Default.Description
                            ID_TECH_SUPPORT -> Icons.Default.Mail
                            ID_RATE -> Icons.Default.StarRate
                            ID_OTHER_APPS -> Icons.Default.AppShortcut
                            ID_BATTERY_SETTINGS -> Icons.Default.BatteryAlert
                            else -> Icons.Default.Settings
                        }
                        // The icon has no content description, so accessibility services rely on
                        // the label text that follows.
                        Icon(imageVector = icon, contentDescription = null, tint = blueRmf)
                        Text(
                            text = item.label,
                            modifier = Modifier.padding(start = 12.dp),
                            color = MaterialTheme.colorScheme.onBackground,
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                    // Arrangement.SpaceBetween on the outer row pushes this chevron to the far
                    // end.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = null,
                        tint = blueRmf,
                    )
                }
            }

            // The footer is left out entirely when the version string is blank, using the same
            // test as the mail subject.
            if (versionAppAndroid.isNotBlank()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "Wersja $versionAppAndroid",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}

/**
 * These ids only need to be distinct. A new row needs an id here, an entry in the list, a click
 * case and an icon case.
 */
private const val ID_PUSH_SETTINGS = 1
private const val ID_PRIVACY_SETTINGS = 2
private const val ID_PRIVACY_POLICY = 3
private const val ID_TECH_SUPPORT = 4
private const val ID_OTHER_APPS = 5
private const val ID_RATE = 6
private const val ID_BATTERY_SETTINGS = 7

/**
 * Each space becomes "%20". For example, "Station App - [ 1.2.3]" becomes
 * "Station%20App%20-%20[%201.2.3]", and all other characters are left unchanged.
 */
private fun encodeMailSubject(subject: String): String = subject.replace(" ", "%20")
