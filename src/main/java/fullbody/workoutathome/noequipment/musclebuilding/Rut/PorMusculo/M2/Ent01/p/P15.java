/*
 * Shows the rest countdown before exercise 15 of the M2_1Activity routine, then hands over to the
 * M15 fragment. onCreateView reads the exercise data from static fields of M2_1Activity, fills the
 * shared pause layout and starts a timePause-second countdown that ticks every 100 ms. Each
 * control (pause, the back and forward arrows, info) and onPause only set isPaused or isCanceled,
 * and the live timer cancels itself when its next tick sees them. Continue builds a new timer from
 * timeRemaining. Speech follows the "voz" preference and the whistle follows "pito", and both
 * count as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.M2_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w.M15;

public class P15 extends Fragment {
    /**
     * ejercicio0Name holds exercise 14, announced when the back arrow returns to M14; the rest
     * describe exercise 15.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView ;
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Every countdown reads these flags on each tick and cancels itself once either one is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Updated on every unpaused tick, this is where continue resumes from; it starts at 0.
     */
    private long timeRemaining = 0;
    /**
     * Seconds of rest, kept unchanged across resumes, so the bar always shows a share of the whole
     * rest.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Requires M2_1Activity to have set these static fields before this fragment is created.
        ejercicio0Name = M2_1Activity.ejercicio14;
        ejercicioName = M2_1Activity.ejercicio15;
        ejercicioDesc = M2_1Activity.desc15;
        ejercicioGif = M2_1Activity.gif15;
        ejercicioVideo = M2_1Activity.video15;


        TextView ejerciicioTitulo = rootView.findViewById(R.id.titulo);
        ejerciicioTitulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints this step's marker red and sets its height to 100 pixels to show the current
        // position.
        ImageView imageViewejer = rootView.findViewById(R.id.ejer15);
        imageViewejer.setImageResource(R.drawable.ic_ejercicios);
        imageViewejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageViewejer.getLayoutParams().height = 100;


        // Final locals captured by the info listener below, frozen at view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoEjer = rootView.findViewById(R.id.info);
        infoEjer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Viewing the details pauses the countdown, and the user must tap continue
                        // to go on.
                        gifImageView.stopAnimation();
                        isPaused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc",des);
                        intent.putExtra("gif",g);
                        intent.putExtra("video",v);
                        startActivity(intent);
                    }
                });

        TextView textViewPreparate = rootView.findViewById(R.id.textPausa);
        textViewPreparate.setText(R.string.preparate);

        sharedPref = PreferenceManager
                .getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException; "45" gives 45
        // seconds, so durationMillis is 45000.
        duration = Integer.parseInt(M2_1Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;

        ImageView imageViewPausa = rootView.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View view) {
                // The animation stops immediately, and the countdown stops at its next tick.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String stringSn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringSn);
                }
            }
        });

        ImageView imageViewLeft = rootView.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set first, so the live timer cancels itself and never reaches
                // onFinish, which would load M15 over M14.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String stringSn = ejercicio0Name;
                    ttsManager.initQueue(stringSn);
                }
                loadFragment(new M14());
            }
        });

        ImageView imageViewRight = rootView.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Skipping announces exercise 15 and loads M15 with no whistle.
                if (sharedPref.getBoolean("voz", true)) {
                    String stringSn = ejercicioName;
                    ttsManager.initQueue(stringSn);
                }
                loadFragment(new M15());
            }
        });


        //CONTINUAR CUENTA ATRÁS
        ImageView imageViewContinuar = rootView.findViewById(R.id.continuar);

        imageViewContinuar.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String stringSn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringSn);
                }

                gifImageView.startAnimation();
                // Both flags must be false before start, or the first tick would cancel the new
                // timer.
                isPaused = false;
                isCanceled = false;

                // The new timer resumes from the saved value: a pause at 8300 ms continues with
                // 8300 ms left.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView si la cuenta atrás no está pausada ni cancelada
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el ProgressBar si la cuenta atrás no está pausada ni cancelada
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // remaining / (duration*10) maps the rest onto 0 to 100: with duration
                            // 45, 22500 ms left gives 22500 / 450 = 50.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante en milisegundos si la cuenta atrás no está pausada ni cancelada
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }
                    // A resumed countdown ends silently with no whistle or speech and just shows
                    // M15.
                    public void onFinish() {

                        loadFragment(new M15());
                    }
                };
                // Nothing keeps this timer, so only the flags can stop it.
                timer.start();
            }
        });

        //DURACIÓN CUENTA ATRÁS
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            // The label truncates, so 2999 ms left shows 2.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView si la cuenta atrás no está pausada ni cancelada
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el ProgressBar si la cuenta atrás no está pausada ni cancelada
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante en milisegundos si la cuenta atrás no está pausada ni cancelada
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }

            }

            public void onFinish() {
                // The whistle plays when "pito" is true or unset, then exercise 15 is spoken if
                // voice is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String stringSn = ejercicioName;
                    ttsManager.initQueue(stringSn);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        // Each view creation starts one full-length countdown.
        timer.start();
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes on start, but a countdown paused by onPause waits for continue.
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
        // isPaused makes the live timer cancel itself on its next tick, so the rest cannot run out
        // while the screen is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Throws if the fragment is detached, because getActivity() then returns null.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
