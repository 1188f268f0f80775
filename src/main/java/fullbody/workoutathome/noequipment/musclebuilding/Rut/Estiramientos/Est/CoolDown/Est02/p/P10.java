/*
 * Runs a timed rest screen before one workout move. It reads the move's title, text, GIF and video
 * from static fields of CoolEnt02, shows them, and counts down CoolEnt02.timePause seconds on a
 * label and a progress bar, then replaces itself with M10 in content_main. The buttons share the
 * isPaused, isCanceled and timeRemaining fields with the countdown: each tick checks the two flags
 * and cancels the timer once either is set, and continue starts a fresh timer from the last saved
 * remaining time. The "voz" and "pito" preferences gate speech and the whistle, and both count as
 * on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.CoolEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.fragments.M9;

public class P10 extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Title of the move before this one, spoken when the left button switches to M9.
     */
    String ejercicio0Name;

    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause. A running timer reads it on
     * its next tick and cancels itself, so setting this flag is how these controls halt the
     * countdown.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before they navigate, so a pending timer cancels
     * instead of reaching its own navigation. Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds that a tick saved. Continue resumes from this value, so
     * it stays 0 if a pause lands before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are copied from static fields when the view is created, so CoolEnt02 must
        // already hold them.
        ejercicio0Name = CoolEnt02.ejercicio09;
        ejercicioName = CoolEnt02.ejercicio10;
        ejercicioDesc = CoolEnt02.desc10;
        ejercicioGif = CoolEnt02.gif10;
        ejercicioVideo = CoolEnt02.video10;

        //Ejercicio en curso
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF de la animacion de entrenamiento
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Icono de entrenamiento
        ImageView ejercicio = v.findViewById(R.id.ejer10);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(
                ContextCompat
                        .getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        //Link asociado
        LinearLayout b = v.findViewById(R.id.info);
        // Captured by the listener below and passed to DetailActCls under the keys titulo, desc,
        // gif and video.
        String[] uri = {ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo};
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. It stays paused after the user
                // returns until continue is pressed, because onStart only restarts the animation.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", uri[0]);
                i.putExtra("desc", uri[1]);
                i.putExtra("gif", uri[2]);
                i.putExtra("video", uri[3]);
                startActivity(i);
            }
        });

        //Texto de preparacion
        TextView ejercicio_curso = v.findViewById(R.id.textPausa);
        ejercicio_curso.setText(R.string.preparate);

        //Recoger las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //TiempoCuentaAtras
        duration = Integer.parseInt(CoolEnt02.timePause);

        // Iniciar el ProgressBar
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar shrinks from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180f);

        // Iniciar el TextView
        textView = v.findViewById(R.id.timer);

        //Inicializa funcionamiento Speak
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milisegundos
        long duracion_milis = duration * 1000;

        // boton Pause
        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only isPaused is set, not isCanceled, so continue can clear it and resume from
                // timeRemaining.
                isPaused = true;
                //Anunciar la pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejer);
                }
            }
        });

        // boton Ejercicio anterior y siguiente
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick and does not
                // later navigate on its own.
                isCanceled = true;
                //Leer
                if (sharedPref.getBoolean("voz", true)) {
                    String audioTest = ejercicio0Name;
                    ttsManager.initQueue(audioTest);
                }
                //Ir a la pantalla del ejercicio
                loadFragment(new M9());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                //Leer
                if (sharedPref.getBoolean("voz", true)) {
                    // The next button announces this fragment's own title.
                    String audioTest = ejercicioName;
                    ttsManager.initQueue(audioTest);
                }
                //Ir a la pantalla del ejercicio
                loadFragment(new M10());
            }
        });

        //Play, Weiter
        ImageView continuer = v.findViewById(R.id.continuar);
        continuer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Leer
                if (sharedPref.getBoolean("voz", true)) {
                    String audioTest = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(audioTest);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved tick. For example, if the pause came with 6400 ms
                // left, the new timer runs 6400 ms, not the full duration.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Cuenta restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //Para hacer que baje mientras desciende la barra
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            // timeRemaining se guarda
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle and no
                        // announcement; it only switches to M10.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });
        // ProgressBar countdown
        CountDownTimer timer = new CountDownTimer(duracion_milis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // A tick updates the screen and saves timeRemaining only while neither flag is
                // set. Otherwise the timer cancels itself, and the last saved value stays for
                // continue.
                if (!isPaused && !isCanceled) {
                    // Cuenta restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //Para hacer que baje mientras desciende la barra
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    // The remaining time is scaled so that the full duration maps to 100. With a
                    // 10 second duration the divisor is 100, so 7500 ms left gives 75, and the
                    // label shows 7500 / 1000 = 7.
                    progressBar.setProgress(progreso);
                    // timeRemaining se guarda
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String audioTest = ejercicioName;
                    ttsManager.initQueue(audioTest);
                }
                // Sets the bar to empty at finish rather than leaving the value from the last
                // tick.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        // Counting starts as soon as the view is created, before onStart runs.
        timer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // After onPause has set isPaused, coming back resumes only the GIF. The countdown waits
        // for continue.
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
        // Leaving the screen also pauses the countdown, so the timer cancels itself on its next
        // tick.
        isPaused = true;
    }

    /**
     * Every navigation in this class goes through here, whether from a button or a finished timer.
     */
    public void loadFragment(Fragment fragment) {
        // Cargar el fragmento en content_main
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // No back stack entry is added, so this screen is not kept for a later pop.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
