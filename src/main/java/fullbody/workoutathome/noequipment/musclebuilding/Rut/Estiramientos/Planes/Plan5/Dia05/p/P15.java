/*
 * Runs a rest countdown before exercise 15 of this day and then moves on to M15. onCreateView
 * takes the names, description, GIF and video from static Dia05 fields, builds the screen and
 * starts a 100 ms-tick timer. Button handlers and lifecycle callbacks never stop a timer directly.
 * They set isPaused or isCanceled, and the timer cancels itself at its next tick. The continue
 * button restarts counting from the saved timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds taken from Dia05.timePause. It also scales each tick's progress
     * value.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * These fields are read by the timers on every tick and written by the buttons and by onPause.
     * timeRemaining only changes while neither flag is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // The previous exercise (14) is kept only for the announcement when going back. The
        // remaining fields describe exercise 15, the one shown here.
        ejercicio0Name  = Dia05.ejercicio14;
        ejercicioName  = Dia05.ejercicio15;
        ejercicioDesc  = Dia05.desc15;
        ejercicioGif   = Dia05.gif15;
        ejercicioVideo = Dia05.video15;

        TextView ejercicioTitulo = view.findViewById(R.id.titulo);
        ejercicioTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejeristmusculoPric = view.findViewById(R.id.ejer15);
        ejeristmusculoPric.setImageResource(R.drawable.ic_ejercicios);
        ejeristmusculoPric.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejeristmusculoPric.getLayoutParams().height = 100;

        // Final locals so the anonymous click listener can pass them to the detail activity.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v12) {
                gifImageView.stopAnimation();
                // The flag stops the countdown while the detail screen is open. After returning,
                // the user has to press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw and aborts onCreateView.
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar empties in the reverse direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "20" gives 20000 ms.
        long durationInMillis  = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer notices the flag on its next tick and cancels. The value it
                // last stored in timeRemaining is where continue resumes.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled makes the running timer cancel instead of later replacing M14 with
                // M15 itself.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment nextFragment = new M14();
                loadFragment(nextFragment);

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Ends the rest early. The upcoming exercise is announced and M15 replaces this
                // fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment nextFragment = new M15();
                loadFragment(nextFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // A new timer is started from timeRemaining, the last value recorded before the
                // pause. Pressing continue before any tick resumes from 0.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // With duration 20, 10000 ms left gives 10000 / 200 = 50, and 20000 ms
                            // gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }

                    }

                    // The resumed timer only loads M15, without the whistle or voice that the
                    // first timer's onFinish gives.
                    public void onFinish() {
                        Fragment nextFragment = new M15();
                        loadFragment(nextFragment);
                    }
                }.start();
            }
        });

        // The initial countdown begins here during view creation and runs for durationInMillis.
        new CountDownTimer(durationInMillis , 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused  && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }

            }

            // On a natural finish it plays the whistle when "pito" is set and speaks the exercise
            // when "voz" is set (each defaults to true), resets the bar and shows M15.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);

                Fragment nextFragment = new M15();
                loadFragment(nextFragment);
            }
        }.start();

                return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation. The countdown stays in whatever state the flags left
        // it.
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
        // Marks the countdown paused whenever the fragment pauses, so its next tick cancels it.
        isPaused = true;

    }

    /**
     * Swaps content_main for the given fragment. This relies on getActivity() being non-null at
     * that moment.
     */
    public void loadFragment( Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction( );
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
