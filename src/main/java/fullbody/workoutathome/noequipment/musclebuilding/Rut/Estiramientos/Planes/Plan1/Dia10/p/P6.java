/*
 * Runs the rest countdown shown before the sixth exercise of Dia10. It shows that exercise's title
 * and animated gif, highlights its marker, and counts down Dia10.timePause seconds on a text timer
 * and a progress bar. One CountDownTimer starts in onCreateView. The info, pause, backward and
 * forward clicks and onPause only set the isPaused or isCanceled flags, and the running timer
 * calls cancel() on its next tick, so timeRemaining keeps the last time left. The continue button
 * clears both flags and starts a new timer from timeRemaining. When a countdown ends, or on
 * forward, M6 replaces this fragment; backward loads M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w.M6;

public class P6 extends Fragment {

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, taken from Dia10.timePause. It sets the length of the first
     * countdown and is the divisor that turns milliseconds left into progress.
     */
    private int duration;

    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when going backward. The
     * other four describe the upcoming exercise and are passed to the detail screen.
     */
    String ejercicioName, ejercicioDesc, ejercicio0Name, ejercicioVideo, ejercicioGif;

    private TTSManager ttsManager = null;
    /**
     * Either flag being true makes the running timer call cancel() on its next tick. Only the
     * arrow buttons set isCanceled, and the continue button clears both flags.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. The continue button starts its new timer from
     * this value, so every live tick must store it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name of exercise 5 is kept only so the backward button can announce it.
        ejercicio0Name = Dia10.ejercicio05;

        ejercicioName = Dia10.ejercicio06;
        ejercicioDesc = Dia10.desc06;
        ejercicioGif = Dia10.gif06;
        ejercicioVideo = Dia10.video06;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(Dia10.ejercicio06);

        //global gifviwer
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the upcoming exercise's gif into the view that onStart, onStop, onPause and
        // the buttons later start and stop.
        Glide.with(this).load(Dia10.gif06).into(gifImageView);

        //Highlight the current exercise marker
        final ImageView ejerImage2 = rootView.findViewById(R.id.ejer6);

        // In the shared pause layout, the ejer6 marker gets the exercise icon tinted with
        // color_rojo_dark. SRC_IN means only the icon's shape takes the color.
        ejerImage2.setImageResource(R.drawable.ic_ejercicios);
        ejerImage2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        //marker height in pixels
        int tamañoRelativo = 100;
        final ViewGroup.LayoutParams layoutParams3 = ejerImage2.getLayoutParams();
        layoutParams3.height = tamañoRelativo;

        //To Detail
        final String titulo0 = ejercicioName;
        final String desc0 = ejercicioDesc;
        final String gif0 = ejercicioGif;
        final String video0 = ejercicioVideo;

        // Tapping the info area stops the gif and sets isPaused, so the countdown cancels on its
        // next tick. DetailActCls then opens with the title, description, gif and video under the
        // keys titulo, desc, gif and video. The user must press continue to resume.
        LinearLayout ejerInfo = (LinearLayout) rootView.findViewById(R.id.info);
        ejerInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //stop Gif
                gifImageView.stopAnimation();

                //Pausedown Countdown
                isPaused = true;

                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo",titulo0);
                detailIntent.putExtra("desc",desc0);
                detailIntent.putExtra("gif",gif0);
                detailIntent.putExtra("video",video0);
                startActivity(detailIntent);
            }
        });

        //Pause
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not an integer string. The value
        // must also be positive, because each tick divides by duration * 10.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips it, so it empties from the opposite side as time
        // runs out.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Inializar ttsmanager
        ttsManager = new TTSManager();
        // The speech helper is created once per view and shared by every click handler and by the
        // timer's finish step.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a timePause of 30 gives 30000 ms for the first
        // countdown.
        long durationMillis = duration * 1000;

        //Pausa
        ImageView buttonPausa = rootView.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //stop Gif
                gifImageView.stopAnimation();

                // Only the flag is set here. The timer sees it on its next 100 ms tick and
                // cancels, leaving timeRemaining at the last value shown.
                isPaused = true;

                //vocePausa
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken only when the voz preference is true, which is also the default when
                    // it is unset.
                    String textPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa);
                }
            }
        });

        //Backward
        ImageView buttonLeft = rootView.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Pause
                isPaused = true;
                // Setting both flags makes the running countdown cancel on its next tick instead
                // of carrying on after this fragment is replaced.
                isCanceled = true;

                //Voé
                if (sharedPref.getBoolean("voz", true)) {
                    // Backward announces the previous exercise's name, exercise 5.
                    String prevExer = ejercicio0Name;
                    ttsManager.initQueue(prevExer);
                }

                // M5 replaces this fragment in content_main.
                loadFragment(new M5());
            }
        });

        //forward
        ImageView buttonRight = rootView.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Pause
                isPaused = true;
                isCanceled = true;

                //Voé
                if (sharedPref.getBoolean("voz", true)) {
                    // Forward announces exercise 6, the one this pause comes before, and goes
                    // straight to M6 without waiting for the countdown.
                    String nextExer = ejercicioName;
                    ttsManager.initQueue(nextExer);
                }

                loadFragment(new M6());
            }
        });

        //Weiter
        ImageView buttonWeiter = rootView.findViewById(R.id.continuar);

        buttonWeiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //VoiceWeiter
                if (sharedPref.getBoolean("voz", true)) {
                    String textWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textWeiter);
                }

                //Weiter
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks update the timer text and bar
                // again.
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining with the same 100 ms tick. When it finishes it only
                // loads M6, without the whistle, spoken name or progress reset of the first timer.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share in hundredths. With duration 30,
                            // 15000 ms left gives 15000 / 300 = 50, and the full 30000 ms gives
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or cancelled state stops this timer. A later continue press
                            // starts a new timer rather than restarting this one.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        //weiter exercise
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built. It runs the full rest period
        // with a tick every 100 ms.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Uses the same scaling as the resumed timer, so both draw the bar on one 0 to
                    // 100 scale.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                //Pito
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays when the pito preference is true or unset.
                    SoundPool.playWhistle(getContext());
                }

                //VoiceName
                if (sharedPref.getBoolean("voz", true)) {
                    String textName = ejercicioName;
                    // Announces the upcoming exercise's name, then empties the bar before
                    // switching to M6.
                    ttsManager.initQueue(textName);
                }

                progressBar.setProgress(0);

                //Next Fragment
                loadFragment(new M6());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The gif animates again whenever the fragment becomes visible. The countdown does not
        // resume here; only the continue button resumes it.
        gifImageView.startAnimation();
    }

    //Stop gif when stopped
    @Override
    public void onStop() {
        super.onStop();

        //stop Gif
        gifImageView.stopAnimation();
    }

    //Stop gif when pause
    @Override
    public void onPause() {
        // Besides stopping the gif, leaving the foreground sets isPaused. The countdown then
        // cancels on its next tick and waits for continue.
        super.onPause();

        //stop Gif
        gifImageView.stopAnimation();

        //Pause
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into the activity's content_main container. The transaction is
        // not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
