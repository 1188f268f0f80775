/*
 * Runs the rest countdown before the third exercise of the routine held in M5_2Activity's static
 * fields, showing that exercise's name and GIF and opening its details on request. onCreateView
 * sets up the views, then starts a 100 ms CountDownTimer whose ticks write the seconds left, a
 * 0–100 progress value and timeRemaining. Pause, info, back, next and onPause halt counting by
 * raising isPaused or isCanceled, which the timer sees on its next tick and answers by cancelling
 * itself. Continue lowers both flags and starts a new timer from timeRemaining. Each way out,
 * whether a finished countdown or the back or next button, goes through loadFragment into
 * R.id.content_main.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.M5_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M3;

public class P3 extends Fragment {
    /**
     * ejercicio0Name is the exercise before this rest, announced when going back; the rest
     * describe the exercise that follows.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Both flags are polled by every timer's onTick; a true value makes that timer cancel itself
     * on its next tick. Only back and next set isCanceled, just before leaving.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by an unpaused tick, in milliseconds; continue restarts
     * counting from here.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 02 is only spoken on back; entry 03 feeds the title, GIF, description and video.
        ejercicio0Name = M5_2Activity.ejercicio02;
        ejercicioName = M5_2Activity.ejercicio03;
        ejercicioDesc = M5_2Activity.desc03;
        ejercicioGif = M5_2Activity.gif03;
        ejercicioVideo = M5_2Activity.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view, while onStart and the buttons start and stop its
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);

        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // The marker icon's LayoutParams height is given in pixels, here 100 px.
        params.height = 100;

        // Copies read once at view creation and captured by the info listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses both the GIF and the countdown; the countdown resumes
                // only through continue.
                gifImageView.stopAnimation();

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

        // Coger los pref del usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a numeric string of seconds, or Integer.parseInt throws
        // NumberFormatException; "45" yields duration 45 and milisInFuture 45000.
        this.duration = Integer.parseInt(M5_2Activity.timePause);
        this.progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation flips the bar, so the decreasing progress empties it from the
        // opposite side.
        progressBar.setRotation(180);
        this.textView = view.findViewById(R.id.timer);
        this.ttsManager = new TTSManager();
        // The TTS manager must be initialised before the listeners queue any speech on it.
        this.ttsManager.init(getContext());
        long milisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // With voz unset the default true applies, so announcements are on unless
                // disabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                // Raising isCanceled first makes this fragment's running timer cancel itself on
                // its next tick rather than keep counting.
                loadFragment(new M2());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Next announces the upcoming exercise, the same name spoken when the
                    // countdown finishes.
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Counting restarts from the saved remaining time; this timer's onFinish swaps the
                // fragment without playing the whistle or speaking the next name.
                long milisInFutu = timeRemaining;
                new CountDownTimer(milisInFutu, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // si el temporizador se pausó, cancele el temporizador
                            cancel();
                        } else {
                            // Actualizar la barra de progreso y el texto
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millis / (duration*10) is the remaining share of the rest in
                            // percent: for duration 45 the divisor is 450, so 22500 ms left shows
                            // 22 seconds and progress 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Iniciando el Timer
        CountDownTimer timer = new CountDownTimer(milisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // si el temporizador se pausó, cancele el temporizador
                    cancel();
                } else {
                    // Actualizar la barra de progreso y el texto
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage as the resumed timer, e.g. 45000 ms left of a 45 s rest
                    // gives 45000/450 = 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // pito and voz default to true, so the end of the rest is marked by the whistle
                // and the next exercise's name before the bar is cleared.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates again each time the fragment becomes visible, while the countdown
        // itself waits for continue.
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
        // Leaving the screen, e.g. for DetailActCls, leaves the countdown paused until continue is
        // tapped.
        isPaused = true;
    }

    /**
     * Swaps in the given fragment in the host activity's R.id.content_main; getActivity() is null
     * after detach, so the fragment must still be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
