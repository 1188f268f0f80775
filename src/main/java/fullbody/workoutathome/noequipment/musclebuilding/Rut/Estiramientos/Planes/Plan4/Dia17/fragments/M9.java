/*
 * Runs the timed step for exercise 09, naming exercise 10 as the next one. The static Dia17 fields
 * supply the title, image, description and video, and a countdown of Dia17.timeSerie seconds
 * updates the seconds text and the progress bar. The buttons, onPause and the countdown ticks
 * coordinate only through isPaused, isCanceled and timeRemaining. A flag set by a button is acted
 * on at the next tick, and resume starts a fresh timer from the stored remainder. Finishing or
 * pressing right loads P10; pressing left loads P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p.P9;

public class M9 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private  TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Checked on every tick of each countdown. Once true, the next tick cancels that timer. Only
     * resume clears it.
     */
    private  boolean isPaused = false;
    /**
     * Set together with isPaused just before this fragment is replaced by the left or right
     * button.
     */
    private boolean isCanceled = false;
    /**
     * The last remaining time seen by a live tick, used as the starting length when resume is
     * pressed.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static Dia17 fields must already hold exercise 09's values and exercise 10's name
        // when the view is created.
        ejercicio = Dia17.ejercicio09;
        desc = Dia17.desc09;
        gif = Dia17.gif09;
        video = Dia17.video09;
        ejercicioNext = Dia17.ejercicio10;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies fixed when the view is built. The info listener sends these values to
        // DetailActCls.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejercicioImage = view.findViewById(R.id.ejer9);
        ejercicioImage.setImageResource(R.drawable.ic_tool_8);
        // The value 100 is applied in pixels to the current layout params.
        ejercicioImage.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown so time does not run while the detail activity is in front.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The seconds count is parsed from a string. A non-numeric value throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Each press creates another countdown, starting from timeRemaining in
                // milliseconds.
                isCanceled = false;

                // Reanudar el temporizador desde el tiempo restante si fue pausado
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the total in milliseconds. With
                            // duration 40, 20000 ms left gives 20000 / 400 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The spoken cue is on by default, because "voz" counts as true when it is unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz",true)){
                    String sn= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }

                // The timer is not stopped here directly. Its next tick sees the flag and cancels
                // it.
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags ends the current countdown before P9 replaces this fragment.
                // The cue names exercise 09 itself.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.pausa);
                    String pa = ejercicio;
                    ttsManager.initQueue(sn+pa);
                }
                loadFragment(new P9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cue names exercise 10, and P10 is loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.pausa);
                    String p = ejercicioNext;
                    ttsManager.initQueue(sn+p);

                }
                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so it empties from the other side as the percentage
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the listeners are registered, which is fine because they only use it when
        // clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The initial countdown uses the full duration in milliseconds and a 100 ms tick.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes when the fragment starts again, while the countdown waits for resume,
        // since isPaused stays true.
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
        // The next tick sees this flag and cancels the countdown while the fragment is not in
        // front.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, since the final tick may not have reached zero.
        progressBar.setProgress(0);
        // The whistle plays by default, because "pito" counts as true when it is unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn= getResources().getString(R.string.pausa);
            String p = ejercicioNext;
            ttsManager.initQueue(sn+p);
        }
        loadFragment(new P10());
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, because getActivity() returns null otherwise. The new
        // fragment replaces whatever is in content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
