/*
 * Counts down the rest period shown before exercise six of the Dia21 plan, taking that exercise's
 * name, description, GIF and video from static fields of Dia21. onCreateView wires the buttons and
 * starts a timer of Dia21.timePause seconds, and each tick updates the seconds shown, the progress
 * bar and the timeRemaining field. No code outside a timer's own onTick cancels it. Pause, info,
 * the navigation buttons and onPause only set isPaused or isCanceled, and the next tick sees the
 * flag and cancels that timer. Continuing starts a new timer from the saved timeRemaining, and
 * every finish or navigation swaps the fragment in content_main through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w.M6;

public class P6 extends Fragment {

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Shared by the first timer and every resumed one. While it is true, the next tick cancels
     * whichever timer is running.
     */
    private boolean isPaused = false;
    /**
     * Milliseconds left at the most recent tick. It stays 0 until the first tick, so continuing
     * before any tick starts a timer of 0 ms.
     */
    private long timeRemaining = 0;
    /**
     * Set by the left and right buttons so a timer still running stops ticking once the user has
     * navigated away. Continuing clears it again.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the previous exercise, spoken when the left button goes back to M5.
        ejercicio0Name = Dia21.ejercicio05;
        ejercicioName = Dia21.ejercicio06;
        ejercicioDesc = Dia21.desc06;
        ejercicioGif = Dia21.gif06;
        ejercicioVideo = Dia21.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView suffix = (ImageView) view.findViewById(R.id.ejer6);
        suffix.setImageResource(R.drawable.ic_ejercicios);
        // Tints this screen's own marker, R.id.ejer6, dark red.
        suffix.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = suffix.getLayoutParams();
        // This is a raw pixel count, not dp, written into the layout params the view already
        // holds.
        layoutParams.height = 100;

        // Final copies for the info listener below, which forwards them to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout infoo = (LinearLayout) view.findViewById(R.id.info);
        infoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel the GIF animation
                gifImageView.stopAnimation();

                // Set a flag and cancel the timer
                isPaused = true;

                // Because isPaused was set just above, the countdown halts on its next tick while
                // the detail screen is shown.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia21.timePause must hold whole seconds as digits. Otherwise parseInt throws
        // NumberFormatException and the view is never built.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite end.
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives duration 20 and durationMillis 20000.
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel the GIF animation
                gifImageView.stopAnimation();

                // Set a flag and cancel the timer
                isPaused = true;
                // The voz preference defaults to true, so spoken cues stay on until the user turns
                // them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String spokenText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(spokenText);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set before loadFragment so the running timer cancels itself
                // rather than later loading M6 over the chosen screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPopup = ejercicio0Name;
                    ttsManager.initQueue(textoPopup);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise being prepared for, then skips the rest of
                    // the pause straight to M6.
                    String textoPopup = ejercicioName;
                    ttsManager.initQueue(textoPopup);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String spokenText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(spokenText);
                }

                // Resume the GIF animation
                gifImageView.startAnimation();

                // Continue the timer from where it left off
                isPaused = false;
                isCanceled = false;
                // The field is copied into a local first because the timer's onTick parameter is
                // also named timeRemaining and shadows it.
                long timeRemainingg = timeRemaining;
                new CountDownTimer(timeRemainingg, 100) { // Update every 100 milliseconds

                    @Override
                    public void onTick(long timeRemaining) {
                        // Same check as the first timer, so pausing again also stops this resumed
                        // timer.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Integer division truncates, so 14900 ms shows as 14.
                        textView.setText(String.valueOf(timeRemaining / 1000));

                        // Update progress bar smoothly
                        int progress = (int) (timeRemaining / (duration * 10));
                        // The value is timeRemaining / (duration * 10), the percentage left. With
                        // duration 20, 15000 ms gives 75 and 4000 ms gives 20.
                        progressBar.setProgress(progress);

                        // Update the last timeRemaining value
                        P6.this.timeRemaining = timeRemaining;
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown only switches to M6 when it ends. The whistle and
                        // the spoken name belong to the first timer's onFinish.
                        loadFragment(new M6());
                    }

                }.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) { // Update every 100 milliseconds

            @Override
            public void onTick(long timeRemaining) {
                // Both flags are fields, so this check sees anything a button or onPause changed
                // since the last tick.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(timeRemaining / 1000));

                // Update progress bar smoothly
                int progress = (int) (timeRemaining / (duration * 10));
                progressBar.setProgress(progress);

                // Update the last timeRemaining value
                P6.this.timeRemaining = timeRemaining;
            }

            @Override
            public void onFinish() {

                // The pito preference also defaults to true, so the whistle plays unless it has
                // been disabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPopup = ejercicioName;
                    ttsManager.initQueue(textoPopup);
                }

                // Set progress to "0" as soon as the timer finishes
                progressBar.setProgress(0);

                loadFragment(new M6());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A timer stopped by onPause stays stopped until continuar is
        // pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // When the fragment leaves the foreground, the running timer cancels itself on its next
        // tick.
        isPaused = true;
    }

    // Método para cargar fragmentos
    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main. It must run while this fragment is attached,
        // because getActivity() returns null otherwise and this line would throw.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
