/*
 * Shows a timed pause screen titled with PainEnt06.ejercicio08 and its GIF, counts down
 * PainEnt06.timePause seconds, then replaces itself with M8. onCreateView sets everything up and
 * starts a countdown whose ticks update the seconds text and progress bar and record
 * timeRemaining. The pause, info, left, right and continue handlers share the isPaused, isCanceled
 * and timeRemaining fields with that timer. A timer stops itself on its next tick once either flag
 * is set, and continue starts a fresh timer from timeRemaining. Speech and whistle depend on the
 * "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.p;

import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.PainEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.exercises.M8;

/**
 * Countdown state lives in fields, not locals, so the click listeners and the anonymous timers,
 * which outlive onCreateView, can read and change it.
 */
public class P8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Also sets the progress scale: dividing remaining milliseconds by duration * 10 gives a value
     * from 100 down to 0.
     */
    private int duration; // duración total en segundos
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * ejercicio0Name holds the ejercicio07 name, which the left button speaks; the other four hold
     * the ejercicio08 entry.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Timers poll these flags on every tick instead of being stopped directly, so setting either
     * one takes effect at the running timer's next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from here, and it
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static PainEnt06 values are copied once, when the view is created, so later changes
        // to them do not reach this screen.
        ejercicio0Name = PainEnt06.ejercicio07;
        ejercicioName = PainEnt06.ejercicio08;
        ejercicioDesc = PainEnt06.desc08;
        ejercicioGif = PainEnt06.gif08;
        ejercicioVideo = PainEnt06.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide binds the load to this fragment's lifecycle and puts the GIF from ejercicioGif
        // into the GifImageView.
        Glide.with(this).load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer1 = view.findViewById(R.id.ejer8);
        ejer1.setImageResource(R.drawable.ic_ejercicios);

        Context context = getContext();

        // SRC_IN keeps the icon's shape but fills it with the tint color; the height of 100 is in
        // pixels.
        ejer1.setColorFilter(ContextCompat.getColor(context, R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer1.getLayoutParams().height = 100;

        // Copies into final locals so the info listener below can capture them.
        final String TitMostrar = ejercicioName;
        final String Desc = ejercicioDesc;
        final String Gif = ejercicioGif;
        final String Video = ejercicioVideo;


        // Agrega el OnClickListener al nivel
        LinearLayout nivel = view.findViewById(R.id.info);
        nivel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown halts on its next tick while the detail screen is open, and
                // nothing clears isPaused on return, so the user must press continue.
                isPaused=true;
                // The receiving activity has to read these exact extra keys: "titulo", "desc",
                // "gif" and "video".
                Intent goToTheTransition= new Intent(getContext(), DetailActCls.class);

                goToTheTransition.putExtra("titulo",TitMostrar);
                goToTheTransition.putExtra("desc", Desc);
                goToTheTransition.putExtra("gif", Gif);
                goToTheTransition.putExtra("video", Video);

                startActivity(goToTheTransition);
            }
        });

        // Inicializar la preferencia compartida
        TextView tPausa = view.findViewById(R.id.textPausa);
        tPausa.setText(R.string.preparate);
        // Both switches are read with a default of true, so an unset "voz" or "pito" preference
        // counts as enabled.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Configurar el tiempo total en segundos
        duration = Integer.parseInt(PainEnt06.timePause);

        // Inicializar la barra de progreso y el texto de tiempo
        progressBar = view.findViewById(R.id.progressBar);
        // Half a turn draws the bar mirrored while its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialised here, before any listener or timer can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Converts seconds to milliseconds: a timePause of "20" gives 20000. timePause has to be a
        // decimal integer string, or the parseInt above throws NumberFormatException.
        long duration2 = duration * 1000;

        // Establecer el listener del botón de Pausar
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag and stops the GIF. The running timer cancels itself on its
                // next tick, and timeRemaining keeps the last value it stored.
                isPaused=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText2= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaText2);
                }

            }
        });

        // Establecer el listener del botón de Regresar
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself once this fragment is
                // replaced by M7.
                isPaused=true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName0= ejercicio0Name;
                    ttsManager.initQueue(ejercicioName0);
                }
                Fragment fragment;
                fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skips what is left of the countdown: it speaks ejercicioName and moves straight
                // to M8.
                isPaused=true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNameNew= ejercicioName;
                    ttsManager.initQueue(ejercicioNameNew);
                }

                Fragment fragment;
                fragment = new M8();
                loadFragment(fragment);
            }
        });

        // Establecer el listener del botón de Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText2= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausaText2);
                }


                // Clearing the flags lets the new timer tick. It starts from timeRemaining, so a
                // pause at 12,400 ms left resumes at 12,400.
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;

                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 12,400 ms left gives
                            // progress 62 and the bar shows the remaining share out of 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            // A cancelled timer is never restarted; continue always creates a new
                            // one.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first timer's finish, this resumed timer goes to M8 without
                        // whistle or speech.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

// Establecer el temporizador inicial
        new CountDownTimer(duration2, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds, so 12,400 ms displays as 12. The same
                // check as in the resumed timer stops this one once paused or cancelled.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // On natural completion it whistles if "pito" is on, speaks ejercicioName if "voz"
                // is on, empties the bar and loads M8.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNameNew= ejercicioName;
                    ttsManager.initQueue(ejercicioNameNew);
                }
                progressBar.setProgress(0);

                loadFragment(new M8());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment starts but leaves isPaused as onPause set it, so
        // the countdown waits for continue.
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
        // Marks the countdown paused, so timers stop on their next tick while the fragment is not
        // in front.
        isPaused = true;
    }

    public void loadFragment(Fragment _fragment) {

        // Replaces whatever fills R.id.content_main with the given fragment. No addToBackStack
        // call is made, so the change is not put on the back stack, and commit() schedules it
        // rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main,_fragment);
        transaction.commit();
    }

}
