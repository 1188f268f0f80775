/*
 * Runs a rest countdown before the next exercise of this routine, copying that exercise's name,
 * description, GIF and video from static fields of M5_2Activity, plus the previous exercise's
 * name. onCreateView sets up the buttons and starts a timer of M5_2Activity.timePause seconds. Its
 * ticks write the remaining seconds, the progress bar and timeRemaining; its finish whistles,
 * speaks the name and replaces this fragment with M9 via loadFragment. The isPaused and isCanceled
 * flags, shared by every listener, make a running timer cancel itself on its next tick, and play
 * resumes by starting a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.M5_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M9;

public class P9 extends Fragment {

    /**
     * Set from M5_2Activity in onCreateView. ejercicio0Name is the previous exercise's name, which
     * the left button speaks.
     */
    String ejercicioName,ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, the navigation buttons and onPause. Each tick handler checks it and
     * cancels its timer rather than updating the view.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this, right before they replace the fragment; play
     * clears it.
     */
    private boolean isCanceled = false;

    /**
     * Holds the last millisUntilFinished a tick recorded, and play builds its new timer from this
     * value. It is still 0 if play is pressed before any tick.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //TODO PROGRAMANDO LOS DATOS PROGRAMABLES DE ACUERDO AL TIPO DE ENTRENAMIENTO
        ejercicio0Name = M5_2Activity.ejercicio08;
        ejercicioName = M5_2Activity.ejercicio09;
        ejercicioDesc = M5_2Activity.desc09;
        ejercicioGif = M5_2Activity.gif09;
        ejercicioVideo = M5_2Activity.video09;

        TextView textView7 = view.findViewById(R.id.titulo);
        textView7.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads whatever ejercicioGif holds. The animation is started and stopped on its own
        // through gifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView7 = view.findViewById(R.id.ejer9);
        imageView7.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN the icon keeps its shape but takes the color_rojo_dark color.
        imageView7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView7.getLayoutParams();
        // The value is in pixels, written into the params object the view already holds.
        layoutParams.height = 100;

        // These are copied at view creation so the anonymous listener can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info7 = view.findViewById(R.id.info);
        info7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops at its next tick while the detail screen is open, and stays
                // stopped until play is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The four values reach the detail activity under these keys.
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as a decimal integer, or parseInt throws NumberFormatException. It
        // must also be positive, because the tick handlers divide by duration * 10.
        duration = Integer.parseInt(M5_2Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty from the other side as progress falls.
        progressBar.setRotation(180);
        this.textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 45 gives 45000 ms.
        long durationMillis = duration * 1000;

        //TODO ACCION DE BOTON PAUSA
        ImageView imgPause = (ImageView) view.findViewById(R.id.pausa);
        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The running timer notices it at its next tick and
                // cancels, keeping timeRemaining at the last shown value.
                isPaused = true;
                // Speech is on unless "voz" is stored as false, and every spoken line uses the
                // same check.
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(title);
                }
            }
        });

        //TODO ACCION DE BOTON ATRAS IZQUIERDA
        ImageView imgLeft = (ImageView) view.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags before leaving makes the countdown cancel on its next tick
                // instead of running its own finish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer02Name = ejercicio0Name;
                    // Speaks the previous exercise's name, to match going back to M8.
                    ttsManager.initQueue(ejer02Name);
                }
                loadFragment(new M8());
            }
        });

        //TODO ACCION DE BOTON ADELANTE DERECHA
        ImageView imgRight = (ImageView) view.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer03Name = ejercicioName;
                    ttsManager.initQueue(ejer03Name);
                }
                // Ends the pause early with the same M9 that the countdown finish would load.
                loadFragment(new M9());
            }
        });


        //TODO ACCION DE BOTON PLAY
        ImageView imgPlay = (ImageView) view.findViewById(R.id.continuar);
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String title1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(title1);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // These flags must be cleared before the timer starts; otherwise its first tick
                // would cancel it immediately.
                isCanceled = false;

                // A new timer is made on each press, starting from timeRemaining with 100 ms
                // ticks.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {  // Condición para que el contador solo se ejecute si no está en pausa y no ha sido cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share of the pause from 0 to 100. With duration
                            // 45 and 9000 ms left, 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish only loads M9, skipping the whistle, voice and progress
                        // reset of the first timer.
                        loadFragment(new M9());
                    }
                };
                countDownTimer.start();
            }
        });

        // Starts with the full pause length as soon as the view is created.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {  // Condición para que el contador solo se ejecute si no está en pausa y no ha sido cancelado
                    // Whole seconds by integer division, e.g. 8999 ms left shows 8.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // This timer is never restarted. Resuming relies on the new timer the play
                    // button builds.
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Lógica para cuando la cuenta regresiva finalice
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle is skipped only when "pito" is stored as false.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerName02 = ejercicioName;
                    ttsManager.initQueue(ejerName02);
                }
                // Clears the bar before the replace so it does not keep the last tick's value.
                progressBar.setProgress(0);

                loadFragment(new M9());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment starts, but the countdown does not.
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
        gifImageView.stopAnimation();
        // Going to the background pauses the countdown too, and it resumes only through the play
        // button.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // The fragment must still be attached, since getActivity() returns null otherwise.
        // commit() queues the replace instead of running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps out whatever fragment is in content_main, including this one.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
