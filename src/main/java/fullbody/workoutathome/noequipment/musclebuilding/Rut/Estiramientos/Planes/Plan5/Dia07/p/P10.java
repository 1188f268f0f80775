/*
 * Runs the timed "get ready" pause shown before exercise ten of this plan's day. It fills the
 * screen from Dia07's static fields and starts a countdown. Pause, resume, the info panel and the
 * left/right arrows all steer that countdown through the shared fields isPaused, isCanceled and
 * timeRemaining. When the countdown ends, or the right arrow is tapped, it swaps in M10; the left
 * arrow swaps in M9. Each switch goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.exerciseui.M9;

public class P10 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia07.timePause. It must be positive, since every
     * tick divides by duration * 10.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;

    private TTSManager ttsManager = null;

    /**
     * Each tick reads these two flags. Once either is true, the running timer cancels itself on
     * its next tick instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick, which resume uses to restart the countdown. It
     * is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the previous exercise, spoken only when the left arrow is tapped.
        ejercicio0Name = Dia07.ejercicio09;
        ejercicioName = Dia07.ejercicio10;
        ejercicioDesc = Dia07.desc10;
        ejercicioGif = Dia07.gif10;
        ejercicioVideo= Dia07.video10;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        // Cargar el GIF
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in Dia07.gif10. Playback is then started and stopped
        // through the GifImageView calls in the click handlers and lifecycle methods.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView iconoEjercicio = rootView.findViewById(R.id.ejer10);
        iconoEjercicio.setImageResource(R.drawable.ic_ejercicios);
        iconoEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Altura fija del icono, en pixeles
        int alturaEnDp = 100;
        // Layout params take pixels, so the icon is 100 px tall on every screen density.
        iconoEjercicio.getLayoutParams().height = alturaEnDp;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la reproduccion
                gifImageView.stopAnimation();
                // Opening the detail screen also stops the countdown. The user must press resume
                // to continue it.
                isPaused = true;
                // Iniciar otra actividad aqui
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        //Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //set temporizador
        duration = Integer.parseInt(Dia07.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain toward the opposite side as the progress
        // value falls.
        progressBar.setRotation(180); //progress inverse
        textView = rootView.findViewById(R.id.timer);

        //voice
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The main countdown below counts down from this value, for example 10 s gives 10000 ms,
        // ticking every 100 ms.
        long durationInMillis = duration * 1000;

        //Pause
        ImageView pausaSon = rootView.findViewById(R.id.pausa);
        pausaSon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here. The timer notices it on its next tick and cancels,
                // while timeRemaining keeps the last value for resume.
                isPaused = true;

                //Voice
                if (sharedPref.getBoolean("voz", true)) {
                    String lblTapContinuar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(lblTapContinuar);
                }
            }
        });

        //left
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled as well as isPaused is set, so the old countdown stops and cannot
                // call loadFragment after this screen is replaced.
                isCanceled = true;
                //Voice
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Iniciar el fragmento anterior
                loadFragment(new M9());

            }
        });

        //right
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Voice
                if (sharedPref.getBoolean("voz", true)) {
                    // The right arrow announces the upcoming exercise and skips the rest of the
                    // pause.
                    ttsManager.initQueue(ejercicioName);
                }
                // Iniciar el siguiente fragmento
                loadFragment(new M10());

            }
        });

        //Resume
        ImageView resume = rootView.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Voice
                if (sharedPref.getBoolean("voz", true)) {
                    String lblTapContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(lblTapContinuar);
                }

                // Resume clears both flags, then starts a fresh timer from timeRemaining, because
                // the earlier timer has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemainingInMillis = timeRemaining;
                new CountDownTimer(timeRemainingInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the time left into the share of the whole pause still to go.
                            // With duration 10 and 4500 ms left, that is 4500 / 100 = 45.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This branch runs after pause, info, arrow or onPause set a flag. It
                            // stops ticking, so onFinish of this timer never fires.
                            cancel();
                        }
                    }

                    // The resumed countdown's finish only switches fragments. It plays no whistle
                    // or voice and does not reset the bar.
                    @Override
                    public void onFinish() {
                        // Iniciar el siguiente fragmento
                        loadFragment(new M10());
                    }
                }.start();
            }

        });

        // Crear el nuevo temporizador y barra de progreso
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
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
                //Sound Whistle
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless the "pito" preference is off; it defaults to on.
                    SoundPool.playWhistle(getContext());
                }

                //Voice
                if (sharedPref.getBoolean("voz", true)) {
                    // The voice cue follows the "voz" preference, on by default, and speaks the
                    // exercise about to start.
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                // Iniciar el siguiente fragmento
                loadFragment(new M10());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // This restarts only the GIF animation. isPaused stays as it was, so a countdown stopped
        // by onPause waits for the resume button.
        super.onStart();
        // Reiniciar la reproduccion del GIF cuando el fragmento vuelva a ser visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la reproduccion del GIF cuando el fragmento se oculte
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la reproduccion del GIF y detener el temporizador cuando el fragmento se pause
        gifImageView.stopAnimation();
        // This makes the running countdown cancel itself, so the timer does not keep switching
        // fragments while the screen is paused.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // This needs the fragment to still be attached, since getActivity() is used to reach the
        // fragment manager. The new fragment replaces whatever occupies R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
