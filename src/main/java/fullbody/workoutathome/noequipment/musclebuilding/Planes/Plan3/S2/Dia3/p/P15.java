/*
 * Runs the rest countdown before the fifteenth exercise of this day. It takes the name,
 * description, GIF and video from Dia03ActTime's static fields and counts down timePause seconds,
 * then loads M15. Clicks and onPause raise the isPaused and isCanceled flags, and the live timer
 * cancels itself when it sees them on its next 100 ms tick. Play clears the flags and builds a
 * fresh timer from the saved timeRemaining. Left and right jump to M14 or M15 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia03ActTime.timePause; the progress formula divides by it as
     * well.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left and right and by onPause; either this or isCanceled makes the
     * next tick cancel the timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last live tick, used as the length of the timer the play
     * button creates.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;


    public P15() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken when left returns to M14.
        ejercicio0Name = Dia03ActTime.ejercicio14;
        ejercicioName = Dia03ActTime.ejercicio15;
        ejercicioDesc = Dia03ActTime.desc15;
        ejercicioGif = Dia03ActTime.gif15;
        ejercicioVideo = Dia03ActTime.video15;


        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // The GIF is loaded by Glide, and the lifecycle methods below start and stop its
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView iconIMG=  v.findViewById(R.id.ejer15);
        iconIMG.setImageResource(R.drawable.ic_ejercicios);
        // The ejer15 icon is tinted red and set to 100 pixels high to mark the current step.
        iconIMG.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconIMG.getLayoutParams().height = 100;




        // These finals exist so the anonymous click listener can pass them to the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;


        LinearLayout llinfor = v.findViewById(R.id.info);
        llinfor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown pauses while the detail screen is open; the user resumes it with
                // play.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent rIntent = new Intent(getContext(), DetailActCls.class);
                rIntent.putExtra("titulo", titu);
                rIntent.putExtra("desc", des);
                rIntent.putExtra("gif", gifUrl);
                rIntent.putExtra("video", videoUrl);

                startActivity(rIntent);
            }
        });






        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);
        // "voz" and "pito" are read from the default preferences and count as on when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia03ActTime.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // The bar is turned upside down so it empties from the opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The speech manager has to be initialized before the first initQueue call.
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        final  long durationMillis = duration * 1000;


        final ImageView pause = v.findViewById(R.id.pausa);
        // The flag alone stops the countdown at its next tick; timeRemaining keeps the value from
        // the tick before.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        final ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;

                // Raising both flags makes the running timer cancel on its next tick, so it cannot
                // later reach onFinish and load M15 on top of this navigation.
                isCanceled = true;// PARA EL COUNTDOWN ACTUAL

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Left replaces this fragment with M14 after saying the previous exercise name.
                Fragment newExercise = new M14();
                loadFragment(newExercise);



            }
        });

        final ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;

                isCanceled = true;// PARA EL COUNTDOWN ACTUAL

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Right says this exercise's name and loads M15, where the finished countdown
                // would also go.
                Fragment newExercise = new M15();
                loadFragment(newExercise);

            }
        });



        final ImageView play = v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                // Both flags are cleared first; otherwise the new timer would cancel itself on its
                // first tick.
                isPaused = false;
                isCanceled = false;

                // RESTABLECE EL COUNTDOWN Progresivamente
                long durationMillis =  timeRemaining;
                // Covers only the saved remainder; when it ends it loads M15 directly, without the
                // whistle, speech or bar reset of the first timer.
                new CountDownTimer(durationMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verifica si el temporizador está pausado
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Procesa la actualización del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as the first timer, so the bar picks up where it
                            // stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment newExercise = new M15();
                        loadFragment(newExercise);
                    }
                }.start();
            }
        });

        // Inicia el temporizador
        new CountDownTimer(durationMillis, 100) {
            // Fires every 100 ms; the first tick after a pause, info click or navigation calls
            // cancel() instead of updating, so that countdown does not reach its onFinish.
            @Override
            public void onTick(long millisUntilFinished) {
                // Verifica si el temporizador está pausado
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Procesa la actualización del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20, 10000 ms left gives 10000 / 200 = 50 and 20000 ms gives
                    // 100. The text truncates, so 4900 ms shows 4.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle sounds and the name is spoken unless "pito" or "voz" is stored as
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The bar is emptied before M15 replaces this fragment.
                progressBar.setProgress(0);
                Fragment newExercise = new M15();
                loadFragment(newExercise);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF; a countdown halted by onPause waits for play.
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
        // Método llamado cuando la aplicación entra en segundo plano
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown at its next tick while timeRemaining keeps the
        // saved value.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever sits in content_main of the host activity; getActivity() must be
        // non-null, so the fragment must still be attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
