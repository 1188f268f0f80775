/*
 * Runs the rest countdown shown before the fourth exercise of this day. It loads that exercise's
 * name, description, GIF and video from Dia01ActTime's static fields, displays them, and counts
 * down Dia01ActTime.timePause seconds before replacing itself with M4. The timers, the pause,
 * continue, back, skip and info buttons, and the lifecycle callbacks all coordinate through the
 * isPaused, isCanceled and timeRemaining fields. When a flag is raised, the running timer cancels
 * itself on its next tick, and continue starts a fresh timer from the last stored remaining time.
 * Speech and the whistle are each gated by a preference that defaults to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P4 extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise, spoken when the back button returns to M3.
     */
    String ejercicio0Name;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Rest length in whole seconds, parsed once in onCreateView. It is also the divisor in the
     * progress formula, so it must be greater than zero.
     */
    private int duration;
    /**
     * Set by the pause, info and navigation buttons and by onPause. Each running timer checks it
     * on every tick and cancels itself, because nothing cancels the timer from outside.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back and skip buttons, together with isPaused, so the countdown stops
     * before the fragment is replaced.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining milliseconds recorded by a tick. Continue restarts from this value, so a
     * resumed rest picks up where the last tick left off, not at the exact moment of the pause.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from Dia01ActTime's static fields at view creation, so those fields must already be
        // filled when this fragment is shown.
        ejercicio0Name = Dia01ActTime.ejercicio03;
        ejercicioName = Dia01ActTime.ejercicio04;
        ejercicioDesc = Dia01ActTime.desc04;
        ejercicioGif = Dia01ActTime.gif04;
        ejercicioVideo = Dia01ActTime.video04;


        // Imprime nombre ejercicio en el titulo
        TextView portraitTextView = view.findViewById(R.id.titulo);
        portraitTextView.setText(ejercicioName);

        // Obtén una referencia a la vista GIF en el diseño
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Icono del ejercicio actual
        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);

        // Cambiamos el color del icono
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        imageView.setColorFilter(color, mode);

        // Cambiamos el tamaño del icono
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The existing params are changed before the view is returned, so the first layout pass
        // uses this height.
        int newHeight = 100; // Nuevo alto en píxeles
        layoutParams.height = newHeight;

        // Establece un clic en el enlace para abrir la actividad con el video
        LinearLayout info = view.findViewById(R.id.info);
        // Effectively final copies, so the anonymous listener below can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Pausing here stops the rest time from running out while the detail activity
                // covers this screen. On return, onStart restarts only the GIF, so the user has to
                // press continue.
                isPaused = true;
                Intent Act = new Intent( getContext(), DetailActCls.class);

                Act.putExtra("titulo", titu);
                Act.putExtra("desc", des);
                Act.putExtra("gif", g);
                Act.putExtra("video", v);

                startActivity(Act);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // =============================================> TEMPORIZADOR
        duration = Integer.parseInt( Dia01ActTime.timePause );

        progressBar = view.findViewById( R.id.progressBar);
        // The bar is turned half a turn, so it drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicia el CountDownTimer
        long millisInFuture = duration * 1000;

        ImageView imPausa = view.findViewById( R.id.pausa );
        imPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference gates every spoken cue and counts as on when it has never
                // been set.
                boolean vibrar = sharedPref.getBoolean("voz", true);
                if (vibrar) {
                    String texto = getResources().getString(R.string.sn_pause);
                    // Only the flag changes here; the timer keeps running until its next tick sees
                    // isPaused and cancels.
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView imLeft = view.findViewById(R.id.left);
        imLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean vibrar = sharedPref.getBoolean("voz", true);
                if (vibrar) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Returns to M3, the previous exercise, announcing its name first.
                loadFragment(new M3());
            }
        });

        ImageView imRigth = view.findViewById( R.id.right );
        imRigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean vibrar = sharedPref.getBoolean("voz", true);
                if (vibrar) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the pause and goes straight to M4.
                loadFragment(new M4());
            }
        });

        ImageView imContinue = view.findViewById( R.id.continuar );
        imContinue.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                boolean vibrar = sharedPref.getBoolean("voz", true);
                if (vibrar) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last value stored by a tick. If no tick has run yet, this is
                // still 0.
                long millisInFuture = timeRemaining;
                // This resumed timer finishes without the whistle or spoken name and simply loads
                // M4.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick( long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        }
                        else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of the rest still left: with a 30 second rest and 7500 ms
                            // remaining, 7500 / (30 * 10) = 25.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();

            }
        });

        // The first countdown starts as soon as the view is built, with 100 passed as the tick
        // interval.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Actualiza el TextView con el tiempo restante
                if (isPaused || isCanceled) {
                    this.cancel();
                }
                else{
                    // Whole seconds left, truncated, so 7500 ms shows as 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Progreso proporcional al tiempo restante
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The "pito" preference gates the whistle and is also on by default.
                boolean vibrar = sharedPref.getBoolean("pito", true);
                if (vibrar) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Cleared explicitly, since the last tick may have left a small non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF; the countdown is not restarted here.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Detén la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen also pauses the countdown, so the timer cancels itself at its next
        // tick.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main with the given fragment. getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
