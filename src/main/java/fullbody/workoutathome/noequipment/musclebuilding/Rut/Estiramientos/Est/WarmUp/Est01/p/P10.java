/*
 * Runs the rest countdown shown before warm-up exercise 10. It fills the pause layout with
 * exercise 10's name, GIF and marker icon from WaEnt01's static fields, then counts down
 * WaEnt01.timePause seconds. All click listeners and both timers share isPaused, isCanceled and
 * timeRemaining. Setting a flag makes the running timer cancel itself on its next tick, and
 * continuar starts a fresh timer from the saved timeRemaining. A finished timer or the right arrow
 * replaces this fragment with M10, and the left arrow loads M9; the whistle and spoken cues follow
 * the 'pito' and 'voz' preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.WaEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.countdown.M9;

public class P10 extends Fragment {
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe the upcoming exercise 10 and feed the title, GIF and detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif ;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from WaEnt01.timePause; it also scales the progress value on
     * each tick.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Each timer tick reads isPaused and isCanceled, and either one being true makes that timer
     * cancel itself, so listeners stop the countdown by setting them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads WaEnt01's static fields, so they must already be set when this view is created;
        // exercise 09 is the one before this rest.
        ejercicio0Name = WaEnt01.ejercicio09;
        ejercicioName = WaEnt01.ejercicio10;
        ejercicioDesc = WaEnt01.desc10;
        ejercicioGif = WaEnt01.gif10;
        ejercicioVideo = WaEnt01.video10;

        TextView text = view.findViewById(R.id.titulo);
        text.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer10 icon by tinting it with color_rojo_dark and setting its layout height
        // to 100 pixels.
        ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN );
        ejer.getLayoutParams().height = 100;
        // Final copies so the anonymous info listener can capture them.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags a pause before opening DetailActCls, so the countdown stops instead of
                // running out and switching fragments while the detail screen is shown.
                gifImageView.stopAnimation(); isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView cont = view.findViewById(R.id.textPausa);
        cont.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(WaEnt01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds for the timer, e.g. 15 becomes 15000.
        final int duration1 = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag; the running timer sees it on its next tick and cancels,
                // leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation(); isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);}
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the running timer before the fragment is replaced, so
                // its onFinish cannot load M10 after leaving.
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String prevName = ejercicio0Name;
                    ttsManager.initQueue(prevName);}
                loadFragment(new M9());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextName = ejercicioName;
                    ttsManager.initQueue(nextName);}
                // Skips the rest and goes straight to M10, the same screen the timer reaches when
                // it finishes.
                loadFragment(new M10());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);}
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks update the display instead of
                // cancelling.
                isPaused = false;
                isCanceled = false;
                // Calculate remaining time
                long remainingTime = timeRemaining;
                // Resumes from the saved time; for example, paused at 6400 ms, the new timer
                // counts down from 6400. Its onFinish only loads M10, with no whistle or spoken
                // name.
                new CountDownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the time left against the whole rest: with duration 10, 7500
                            // ms left gives 7500 / 100 = 75, and the full 10000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {cancel();}}

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());

                    }
                }.start();
            }
        });
        // Inicio Timer
                new CountDownTimer(duration1, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same tick logic as the resumed timer: the label shows whole seconds left, e.g.
                // 7500 ms shows 7.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {cancel();}
            }
            @Override
            public void onFinish() {
                // Ends the first countdown: whistle if 'pito' is on, announce the upcoming
                // exercise if 'voz' is on, empty the bar, then move to M10.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    String nextName = ejercicioName;
                    ttsManager.initQueue(nextName);}
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown resumes only through continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen flags a pause, so the countdown cancels on its next tick and
        // timeRemaining keeps the last value.
        gifImageView.stopAnimation();isPaused = true;
    }
    /**
     * Replaces whatever is in content_main of the host activity with the given fragment; the
     * fragment must be attached, since getActivity() is used.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
