/*
 * Runs the timed set for exercise 08 of the M2_3Activity routine. The set length and the
 * exercise's name, description, GIF and video come from that activity's static fields, with
 * exercise 09's name kept for announcements. onCreateView shows the exercise, sets up the controls
 * and starts a countdown of timeSerie seconds. Each tick updates the timer text, the progress bar
 * and timeRemaining, unless isPaused or isCanceled is set, in which case the timer cancels itself.
 * continuar resumes from timeRemaining. Left loads P8 and announces this exercise; right and a
 * finished countdown load P9 and announce the next one.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.M2_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.p.P9;

public class M8 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Checked by every tick. It is set by info, pause, both arrows and onPause, and only continuar
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, together with isPaused, just before the fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It is 0 until the first tick, and it is where
     * continuar resumes from.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set length in seconds and the divisor in the progress formula, so it must not be 0.
     */
    private int duration;
    /**
     * ejercicio names this exercise and is spoken by left; ejercicioNext is spoken by right and at
     * the finish.
     */
    String ejercicio, ejercicioNext;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M2_3Activity.ejercicio08;
        desc = M2_3Activity.desc08;
        gif = M2_3Activity.gif08;
        video = M2_3Activity.video08;

        ejercicioNext = M2_3Activity.ejercicio09 ;
        TextView titulo = ((TextView) view.findViewById(R.id.titulo));
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These copies are captured by the info listener without the final keyword. Java 8 and
        // later accept this because none of them is reassigned.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // marca el ejercicio actual en la barra de progreso
        ImageView medida = ((ImageView) view.findViewById(R.id.ejer8));
        medida.setImageResource(R.drawable.ic_tool_8) ;
        // Height in pixels, set through the layout params before the first layout pass.
        medida.getLayoutParams().height = 100;

        // details, del ejercicio
        final LinearLayout sinSerie = (LinearLayout) view.findViewById(R.id.info);
        sinSerie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Stops the countdown while the detail screen is open. onStart later restarts only
                // the GIF, so continuar is needed to resume.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not an integer string.
        duration = (Integer.parseInt(M2_3Activity.timeSerie));

        // Reanuda la cuenta regresiva
        final ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                // Both flags must be false before start(), or the new timer's first tick would
                // cancel it at once.
                isCanceled=false;
                // Resumes from the last saved tick rather than the full duration. Tapped before
                // the first tick, this is still 0.
                long t = timeRemaining;
                new CountDownTimer(t, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the set left. With duration 40 and 10000 ms left, this
                            // gives 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Shared with the first timer, so a resumed set ends exactly like an
                        // uninterrupted one.
                        onCountdownFinish();

                    }
                }.start();

                if (sharedPref.getBoolean("voz", true) ) {
                    String translatedString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(translatedString);
                }
            }
        });

        // Pausar la cuenta regresiva
        final ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true) ) {
                    String translatedString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(translatedString);
                }
                // The running timer sees the flag on its next tick and cancels itself;
                // timeRemaining keeps the last value for continuar.
                isPaused = true;
            }
        });


        // Detiene la cuenta regresiva y vuelve a la pausa de este ejercicio
        final ImageView detener = (ImageView) view.findViewById(R.id.left);
        detener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;

                // Cancela el contador
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) ) {
                    String translatedString_pause = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;
                    // Announces this same exercise's name. Right and onCountdownFinish announce
                    // ejercicioNext instead.
                    ttsManager.initQueue(translatedString_pause + exercise);

                }

                // Reemplaza el fragmento actual con la pausa
                loadFragment(new P8());


            }
        });

        // Detiene la cuenta regresiva y pasa a la pausa del siguiente ejercicio
        final ImageView detener2 = (ImageView) view.findViewById(R.id.right);
        detener2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Cancela el contador
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) ) {
                    String translatedString_pause = getResources().getString(R.string.pausa);
                    String exercise = ejercicioNext;
                    // The pausa string is joined directly to the next exercise's name.
                    ttsManager.initQueue(translatedString_pause + exercise);

                }

                // Reemplaza el fragmento actual con la pausa
                loadFragment(new P9());

            }
        });



        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the draining fill runs the other way.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created after the listeners are set up. They read the field only when clicked, and the
        // countdown starts below this point.
        ttsManager.init(getContext());

        // Total milliseconds, computed in int; 40 seconds gives 40000.
        long t = duration * 1000;
        new CountDownTimer(t, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reached only through this timer or a resumed one; the arrow buttons navigate on
                // their own.
                onCountdownFinish();

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown resumes through continuar.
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
        // Sets isPaused too, so leaving the screen stops the countdown and freezes timeRemaining.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Resets the bar first. The whistle and the speech then depend on "pito" and "voz", which
        // both count as on when never saved.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true) ) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true) ) {
            String translatedString_relax = getResources().getString(R.string.pausa);
            String exercise = ejercicioNext;
            ttsManager.initQueue(translatedString_relax + exercise);
        }

        // Reemplaza el fragmento actual con la pausa
        loadFragment(new P9());
    }


    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() is dereferenced. The replaced fragment
        // is not kept on the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
