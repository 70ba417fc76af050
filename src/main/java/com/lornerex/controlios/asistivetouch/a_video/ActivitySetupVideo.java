/*
 * Builds the recorder settings page in code: each addList call adds a titled section to a
 * BaseSetting body, and each section's RecyclerView lists pairs of label and value. All sections
 * share the one config object read at start. A tap runs that section's setter on it, saves the
 * whole object, and rebuilds the section's adapter with the new value checked. Booleans such as
 * the encoder and audio flags are mapped to 0 and 1, so every section uses the same int lists.
 */
package com.lornerex.controlios.asistivetouch.a_video;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.controlios.asistivetouch.BaseActivity;
import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.adapter.AdapterVideoConfig;
import com.lornerex.controlios.asistivetouch.custom.BaseSetting;
import com.lornerex.controlios.asistivetouch.custom.TextM;
import com.lornerex.controlios.asistivetouch.item.ItemInt;
import com.lornerex.controlios.asistivetouch.item.ItemVideoConfig;
import com.lornerex.controlios.asistivetouch.utils.MyShare;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;

import java.util.ArrayList;

/**
 * The recorder's settings: one list of choices per value of ItemVideoConfig. A pick is stored at
 * once and ServiceScreen reads it when the next recording starts.
 */
public class ActivitySetupVideo extends BaseActivity {

    /**
     * Read once in onCreate and changed in place by every section's setter, so each save writes
     * all picks made so far.
     */
    private ItemVideoConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = MyShare.getRecord(this);
        BaseSetting body = new BaseSetting(this);
        body.setTitle(R.string.setup_the_record);
        body.setTitleSize(5);

        ArrayList<ItemInt> arr = new ArrayList<>();
        for (int i = 0; i < ItemVideoConfig.RESOLUTIONS.length; i++) {
            // For resolution the stored value is the index into RESOLUTIONS, not the number shown
            // in the label: an entry 720 at index 2 is labelled "720p" and carries value 2.
            arr.add(new ItemInt(ItemVideoConfig.RESOLUTIONS[i] + "p", i));
        }
        addList(body, R.string.record_resolution, config.getResolution(), arr, config::setResolution);
        addList(body, R.string.record_bit_rate, config.getVideoBitRate(),
                list(new String[]{"1 Mbps", "2.5 Mbps", "5 Mbps", "8 Mbps"}, 1000000, 2500000, 5000000, 8000000),
                config::setVideoBitRate);
        addList(body, R.string.record_frame_rate, config.getFrameRate(),
                list(new String[]{"24 fps", "30 fps", "60 fps"}, 24, 30, 60), config::setFrameRate);
        // H.265 maps to 1 and H.264 to 0, and the lambda turns the picked int back into the
        // boolean.
        addList(body, R.string.record_encoder, config.isHevc() ? 1 : 0,
                list(new String[]{"H.264", "H.265"}, 0, 1), v -> config.setHevc(v == 1));
        // Here the first choice, sound, carries 1 and mute carries 0, so a true flag shows sound
        // as checked.
        addList(body, R.string.record_audio, config.isAudio() ? 1 : 0,
                list(new String[]{getString(R.string.a_sound), getString(R.string.a_mute)}, 1, 0),
                v -> config.setAudio(v == 1));
        addList(body, R.string.record_channels, config.getAudioChannels(),
                list(new String[]{getString(R.string.record_mono), getString(R.string.record_stereo)}, 1, 2),
                config::setAudioChannels);
        addList(body, R.string.record_sample_rate, config.getAudioSampleRate(),
                list(new String[]{"16 kHz", "22.05 kHz", "44.1 kHz", "48 kHz"}, 16000, 22050, 44100, 48000),
                config::setAudioSampleRate);
        addList(body, R.string.record_audio_bit_rate, config.getAudioBitRate(),
                list(new String[]{"64 kbps", "128 kbps", "160 kbps", "192 kbps"}, 64000, 128000, 160000, 192000),
                config::setAudioBitRate);

        // setFillViewport stretches the body to at least the screen height, so the grey background
        // fills a short page.
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        scrollView.addView(body, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(scrollView);
    }

    /**
     * names and values are paired by index and values sets the count, so extra names are dropped
     * and too few names throw ArrayIndexOutOfBoundsException.
     */
    private static ArrayList<ItemInt> list(String[] names, int... values) {
        ArrayList<ItemInt> arr = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            arr.add(new ItemInt(names[i], values[i]));
        }
        return arr;
    }

    /**
     * One section: the setting's title over its choices. set writes the picked value into config.
     */
    private void addList(BaseSetting body, int title, int value, ArrayList<ItemInt> arr,
                         AdapterVideoConfig.AdapterVideoResult set) {
        int width = OtherUtils.getWidthScreen(this);
        LinearLayout ll = body.makeL(0);
        TextM tvTitle = new TextM(this);
        tvTitle.setText(title);
        tvTitle.setTextColor(Color.BLACK);
        // Sizes follow the screen width: on a 1080 px screen the title is 43.2 px text with 43 px
        // padding on top and sides.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 4f / 100);
        tvTitle.setPadding(width / 25, width / 25, width / 25, 0);
        ll.addView(tvTitle, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The page scrolls as a whole; each list shows all its choices.
        recyclerView.setNestedScrollingEnabled(false);
        ll.addView(recyclerView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        showList(recyclerView, value, arr, set);
    }

    private void showList(RecyclerView recyclerView, int value, ArrayList<ItemInt> arr,
                          AdapterVideoConfig.AdapterVideoResult set) {
        // The adapter's checked value is final, so a pick builds a new adapter to move the mark.
        recyclerView.setAdapter(new AdapterVideoConfig(value, arr, v -> {
            // The setter runs before putRecord, so the saved record already holds this pick.
            set.onItemClick(v);
            MyShare.putRecord(this, config);
            // Replacing the adapter redraws the list with v checked; the same set is passed on so
            // later picks keep working.
            showList(recyclerView, v, arr, set);
        }));
    }
}
