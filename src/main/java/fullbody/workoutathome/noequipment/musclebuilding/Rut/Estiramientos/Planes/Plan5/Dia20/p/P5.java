/*
 * A rest-countdown fragment for the exercise held in Dia20's 05 fields. It shows that exercise's
 * title and looping GIF, tints the ejer5 icon, and counts down Dia20.timePause seconds before
 * replacing itself with M5. The first timer starts in onCreateView, and the flags isPaused and
 * isCanceled make any running timer cancel itself on its next tick. timeRemaining keeps the last
 * ticked value, so Continue can resume with a fresh timer. Previous loads M4 and next loads M5,
 * each optionally announcing a name when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w.M5;

public class P5 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, used for the first timer and as the progress-bar divisor.
     */
    private int duration;
    /**
     * Checked on every tick; once set, the running timer cancels itself until Continue clears it.
     */
    private boolean isPaused = false;  // add flag to pause
    /**
     * Set only when leaving via previous or next, so a pending timer cannot reach onFinish and
     * load a second fragment.
     */
    private boolean isCanceled = false;  // add flag to cancel
    private TTSManager ttsManager = null;
    /**
     * Last accepted tick in milliseconds, the start point for Continue; 0 before any tick.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    /**
     * Name of the preceding exercise, announced by the previous button.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P5() {
        // Required empty public constructor
    }

    /**
     * Sets up views, listeners and the first countdown in one pass; all timing state starts here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //pasar datos con putextras a actividad detalle!-----------
        ejercicio0Name = Dia20.ejercicio04;
        ejercicioName = Dia20.ejercicio05;
        ejercicioDesc = Dia20.desc05;
        ejercicioGif = Dia20.gif05;
        ejercicioVideo = Dia20.video05;

        TextView dataName = rootView.findViewById(R.id.titulo);
        dataName.setText(ejercicioName);


        //aqui se carga el gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Binding Glide to this fragment lets the GIF request follow its lifecycle.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //aqui se cargan el icono de ejercicio
        ImageView dataCount = rootView.findViewById(R.id.ejer5);
        dataCount.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN colors only the opaque pixels of the icon.
        dataCount.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        //aqui se cambia el tamaño del icono de ejercicio
        ViewGroup.LayoutParams params = dataCount.getLayoutParams();
        // Pixel height, changed on the existing LayoutParams object.
        params.height = 100;

        //Recibe datos del ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        //Boton Detalle
        final LinearLayout boton = rootView.findViewById(R.id.info);
        // Pauses the countdown and opens DetailActCls with titulo, desc, gif and video extras;
        // Continue is needed afterwards.
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // text pausacountdown
        TextView textoPausa = rootView.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);


        // Speech depends on "voz" and the whistle on "pito", both true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric Dia20.timePause makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree turn makes the falling progress shrink toward the other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the whole pause, e.g. 15 seconds gives 15000.
        final long sec = duration * 1000;
//pausa
        ImageView play = rootView.findViewById(R.id.pausa);
        // Stops the GIF and raises isPaused; the timer cancels itself on the next tick and
        // timeRemaining keeps the last value.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa_btn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa_btn);
                }
            }
        });


//anterior
        final ImageView ant = rootView.findViewById(R.id.left);
        // Both flags stop the timer at its next tick; the earlier exercise name is spoken and M4
        // replaces this fragment.
        ant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ani = ejercicio0Name;
                    ttsManager.initQueue(ani);
                }
                loadFragment(new M4());
            }
        });

//siguiente
        ImageView ski = rootView.findViewById(R.id.right);
        // Ends the pause early, speaking this exercise's name and loading M5.
        ski.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ani = ejercicioName;
                    ttsManager.initQueue(ani);
                }
                loadFragment(new M5());
            }
        });

//Continuar
        ImageView cont = rootView.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from timeRemaining, since the earlier one
        // cancelled itself.
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String rest = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(rest);
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Local sec hides the outer one: e.g. pausing with 4200 ms left resumes from 4200.
                long sec = timeRemaining;

                new CountDownTimer(sec, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Share of the pause left in percent: duration 15 gives divisor 150,
                            // so 4200 ms yields 28.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // A resumed countdown ends by loading M5 only, without the whistle or speech.
                    public void onFinish() {
                        loadFragment(new M5());

                    }
                }.start();


            }
        });
        // create an instance of the CountDownTimer class
        new CountDownTimer(sec, 100) {
            // Accepted ticks show truncated seconds (4200 ms shows 4), move the bar and store
            // timeRemaining.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // At the very start, sec / (duration * 10) equals 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            // Runs only if the full pause elapses with neither flag raised.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ani = ejercicioName;
                    ttsManager.initQueue(ani);
                }
                progressBar.setProgress(0);

                loadFragment(new M5());

            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown waits for Continue.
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
        // Leaving the foreground, e.g. opening the detail activity, pauses the countdown.
        isPaused = true;
    }

    /**
     * Replaces whatever fills R.id.content_main without a back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
