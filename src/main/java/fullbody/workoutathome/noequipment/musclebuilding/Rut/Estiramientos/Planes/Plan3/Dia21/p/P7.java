/*
 * Runs the countdown rest screen that comes before exercise seven of the Dia21 plan, filling it
 * from Dia21's static fields for exercise seven and naming exercise six as the previous one. A
 * timer of Dia21.timePause seconds starts in onCreateView and refreshes the seconds label, the
 * progress bar and timeRemaining every 100 ms. The buttons and onPause never stop a timer
 * directly. They set isPaused or isCanceled, and the timer cancels itself on its next tick.
 * Continuing creates another timer from the last saved timeRemaining, and a finish or a left or
 * right press replaces the fragment in content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w.M7;

public class P7 extends Fragment {

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Read by every timer this fragment starts. When true, the timer ticking next cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Updated on each tick. It is 0 before the first tick, so continuing that early starts a 0 ms
     * timer.
     */
    private long timeRemaining = 0;
    /**
     * Marks that the user has left via left or right, so no timer keeps ticking after navigation.
     * The continuar handler resets it.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise six's name, spoken when the left button goes back to M6.
        ejercicio0Name = Dia21.ejercicio06;
        ejercicioName = Dia21.ejercicio07;
        ejercicioDesc = Dia21.desc07;
        ejercicioGif = Dia21.gif07;
        ejercicioVideo = Dia21.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView suffix = (ImageView) view.findViewById(R.id.ejer7);
        suffix.setImageResource(R.drawable.ic_ejercicios);
        // Colours only this screen's marker, R.id.ejer7, dark red.
        suffix.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = suffix.getLayoutParams();
        // The 100 is in pixels, not dp, set on the view's current layout params.
        layoutParams.height = 100;

        // Captured by the info click listener and sent to DetailActCls as extras.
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

                // isPaused has already been set above, so the countdown stops at its next tick
                // while the detail screen covers this one.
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
        // parseInt throws NumberFormatException if Dia21.timePause is not a plain whole number of
        // seconds, and the view is then never returned.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped by 180 degrees so the bar empties toward the other side.
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, duration 30 gives 30000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel the GIF animation
                gifImageView.stopAnimation();

                // Set a flag and cancel the timer
                isPaused = true;
                // voz defaults to true when unset, so speech plays unless the user turned it off.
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
                // Flags go up before the fragment swap so the live timer cancels itself rather
                // than reaching onFinish and loading M7.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPopup = ejercicio0Name;
                    ttsManager.initQueue(textoPopup);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise seven and jumps to M7 without waiting out the pause.
                    String textoPopup = ejercicioName;
                    ttsManager.initQueue(textoPopup);
                }
                loadFragment(new M7());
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
                // A local copy is needed because the new timer's onTick parameter shadows the
                // field of the same name.
                long timeRemainingg = timeRemaining;
                new CountDownTimer(timeRemainingg, 100) { // Update every 100 milliseconds

                    @Override
                    public void onTick(long timeRemaining) {
                        // Pausing again stops this resumed timer just as it stops the first.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Shows whole seconds. 2999 ms displays 2.
                        textView.setText(String.valueOf(timeRemaining / 1000));

                        // Update progress bar smoothly
                        int progress = (int) (timeRemaining / (duration * 10));
                        // Percentage left, computed as timeRemaining / (duration * 10). With
                        // duration 30, 30000 ms gives 100 and 9000 ms gives 30.
                        progressBar.setProgress(progress);

                        // Update the last timeRemaining value
                        P7.this.timeRemaining = timeRemaining;
                    }

                    @Override
                    public void onFinish() {
                        // Finishing after a resume goes straight to M7. Only the first timer's
                        // onFinish plays the whistle and speaks the name.
                        loadFragment(new M7());
                    }

                }.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) { // Update every 100 milliseconds

            @Override
            public void onTick(long timeRemaining) {
                // Flags are fields, so this sees any change made by a button or by onPause since
                // the previous tick.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(timeRemaining / 1000));

                // Update progress bar smoothly
                int progress = (int) (timeRemaining / (duration * 10));
                progressBar.setProgress(progress);

                // Update the last timeRemaining value
                P7.this.timeRemaining = timeRemaining;
            }

            @Override
            public void onFinish() {

                // pito also defaults to true, so the whistle sounds unless it has been disabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPopup = ejercicioName;
                    ttsManager.initQueue(textoPopup);
                }

                // Set progress to "0" as soon as the timer finishes
                progressBar.setProgress(0);

                loadFragment(new M7());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts. A countdown halted by onPause waits for continuar.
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
        // Leaving the foreground makes the running timer cancel itself at its next tick.
        isPaused = true;
    }

    // Método para cargar fragmentos
    public void loadFragment(Fragment fragment) {
        // Puts the given fragment into content_main. It needs the fragment to be attached, since
        // getActivity() is null otherwise and this call would throw.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
