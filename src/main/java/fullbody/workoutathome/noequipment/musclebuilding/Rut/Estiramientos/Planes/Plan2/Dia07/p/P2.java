/*
 * Runs the rest countdown before the second exercise of the Dia07 stretching day. The exercise's
 * text, GIF and video come from static fields on Dia07, and the rest length in seconds comes from
 * Dia07.timePause. A CountDownTimer ticking every 100 ms drives the seconds label and a reversed
 * progress bar. When it finishes it can whistle and speak the next exercise name, then swaps in
 * M2. The buttons, the lifecycle callbacks and the timers share isPaused, isCanceled and
 * timeRemaining, so any pause makes the live timer cancel itself and continue restarts from the
 * saved milliseconds.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.w.M2;

public class P2 extends Fragment {
    private TTSManager ttsManager = null;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    /**
     * Set by pause, info, back, skip and onPause. A timer that sees it true on a tick cancels
     * itself, so a pause takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only together with isPaused by back and skip. Cleared, along with isPaused, only by
     * continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, which continue resumes from. It stays 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //EJERCICIO ACTUAL//
        ejercicio0Name = Dia07.ejercicio01;
        ejercicioName = Dia07.ejercicio02;
        ejercicioDesc = Dia07.desc02;
        ejercicioGif = Dia07.gif02;
        ejercicioVideo = Dia07.video02;
        TextView ejercicioActual = (TextView) v.findViewById(R.id.titulo);
        ejercicioActual.setText(ejercicioName);
        //GIF//
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //ACTUAL IMAGEN//
        ImageView ic_rep = v.findViewById(R.id.ejer2);
        ic_rep.setImageResource(R.drawable.ic_ejercicios);
        // Tints the icon for the second step. The height of 100 is raw pixels, because layout
        // params are not in dp.
        ic_rep.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ic_rep.getLayoutParams().height = 100;
        //INFO//
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;
        LinearLayout info1 = (LinearLayout) v.findViewById(R.id.info);
        info1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail activity is open, so it cannot run out and
                // swap fragments behind it.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v2);
                startActivity(i);

            }
        });
        //PREPARATE//
        TextView preparate = (TextView) v.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //GET TIME//
        duration = Integer.parseInt(Dia07.timePause);
        //PROGRESS BAR//
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        //REVERSE//
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);
        /*TEXT TO SPEECH*/
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        long defDuration = duration * 1000;

        //PAUSE//
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag; the running timer cancels on its next tick and leaves
                // timeRemaining at the value the continue button resumes from.
                isPaused = true;
                final boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    CharSequence text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text.toString());
                }
            }
        });
        //RETROCEDER//
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are raised so the still-running timer cancels on its next tick
                // instead of reaching onFinish after this fragment has been replaced.
                isCanceled = true;
                final boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String text = ejercicio0Name;

                    ttsManager.initQueue(text);
                }
                Fragment fm = new M1();
                loadFragment(fm);
            }
        });
        //SALTAR//
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                final boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String text = ejercicioName;

                    ttsManager.initQueue(text);
                }
                Fragment fm = new M2();
                loadFragment(fm);
            }
        });

        //CONTINUAR//
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    CharSequence text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text.toString());
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // This local shadows the field and reads the value the last tick saved. The new
                // timer writes back through P2.this, so a later pause and continue resume from the
                // right point.
                long timeRemaining = P2.this.timeRemaining;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Same percentage formula as the first timer. With duration 20 and
                            // 10000 ms left, it gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            P2.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On this timer's finish only the fragment is swapped; there is no whistle
                        // and no speech.
                        Fragment fm = new M2();
                        loadFragment(fm);
                    }
                };

                timer.start();
            }
        });

        // The first timer starts as soon as the view is built, running the full rest length.
        CountDownTimer timer = new CountDownTimer(defDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // The value runs from 100 down to 0. With duration 20 and 20000 ms left, it
                    // gives 20000 / 200 = 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both "pito" and "voz" default to true when the preference has never been set.
                final boolean pito = sharedPref.getBoolean("pito", true);
                if(pito){
                    SoundPool.playWhistle(getContext());
                }
                final boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String text = ejercicioName;

                    ttsManager.initQueue(text);
                }
                // Shows the bar empty before the swap to M2.
                progressBar.setProgress(0);
                //CAMBIA//
                Fragment fm = new M2();
                loadFragment(fm);
            }
        };
        timer.start();

        return  v;
    }
    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen stops the countdown on its next tick. Nothing here clears isPaused on
        // return, so the continue button is what resumes it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment must still be attached. Callers include
        // timer callbacks, which can fire later. commit() schedules the replacement of
        // content_main; it does not run it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
