/*
 * Runs a timed rest screen that shows the upcoming exercise (Dia27's 04 fields) with its title and
 * GIF, then moves on to a new M4. onCreateView reads the exercise data and pause length from
 * Dia27's static fields, wires the buttons and starts a countdown that updates a text timer and a
 * progress bar every 100 ms. Pausing, opening details, navigating or leaving the foreground set
 * the shared isPaused or isCanceled flags, which the running timer checks on each tick to cancel
 * itself. The continue button starts a new timer from the saved timeRemaining. Every navigation
 * goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w.M4;

public class P4 extends Fragment {

    /**
     * ejercicio0Name holds the previous slot's name (Dia27.ejercicio03) and is spoken only when
     * going back; the other four describe the upcoming exercise and are passed to the detail
     * screen.
     */
    String ejercicioName, ejercicioDesc, ejercicio0Name, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read by each timer tick; either being true makes the running timer cancel
     * itself on its next tick, at most about 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last processed tick; resuming starts a new timer from this value,
     * so the countdown continues where it stopped instead of restarting from the full pause.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, also used to scale the progress value.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener el nombre del ejercicio siguiente
        ejercicio0Name = Dia27.ejercicio03;
        ejercicioName = Dia27.ejercicio04;
        ejercicioDesc = Dia27.desc04;
        ejercicioGif = Dia27.gif04;
        ejercicioVideo = Dia27.video04;

        // Asignar el nombre del ejercicio al TextView en la vista
        final TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        // Glide loads the GIF into the view, while playback is started and stopped separately
        // through startAnimation and stopAnimation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Obtener la referencia de la ImageView y establecer el nuevo icono
        ImageView iconoImageView = root.findViewById(R.id.ejer4);
        iconoImageView.setImageResource(R.drawable.ic_ejercicios);

        // Cambiar el color del icono utilizando un ColorFilter
        int nuevoColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // SRC_IN tints only the icon's opaque pixels, so its shape is kept and only its colour
        // changes.
        iconoImageView.setColorFilter(nuevoColor, PorterDuff.Mode.SRC_IN);

        // Ajustar el tamaño de la ImageView en píxeles
        ViewGroup.LayoutParams layoutParams = iconoImageView.getLayoutParams();
        // Height is set in raw pixels, not dp, so the icon's visual size depends on screen
        // density.
        layoutParams.height = 100;
        // Obtener la referencia del LinearLayout y establecer un OnClickListener
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and it stays paused on return
                // until continue is tapped.
                gifImageView.stopAnimation(); // Detener la animación
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPreparate = root.findViewById(R.id.textPausa);
        textPreparate.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a decimal integer, and
        // duration must be non-zero because onTick divides by duration * 10.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Every spoken cue below goes through this manager and is gated by the "voz" preference,
        // which defaults to on.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long countdownTime = duration*1000;

        ImageView imagePausa = root.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detener la animación
                // Pausing only sets the flag, and the timer cancels itself on its next tick,
                // leaving timeRemaining at the last processed value.
                isPaused = true; // Establecer isPaused en true cuando se presiona el ImageView
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseSoundName = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseSoundName);
                }
            }
        });
        // Obtén una referencia a las imágenes de "left" y "right" en la vista
        ImageView imageLeft = root.findViewById(R.id.left);
        ImageView imageRight = root.findViewById(R.id.right);

        // Agregar onClickListener a la imagen "left"
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acciones a realizar cuando se toca la imagen "left"
                isPaused = true; // Establecer isPaused en true cuando se presiona el ImageView
                // Setting isCanceled makes the old countdown stop on its next tick rather than
                // later reaching onFinish and navigating again.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Going back announces the previous slot's name and shows a new M3.
                    String leftSoundName = ejercicio0Name;
                    ttsManager.initQueue(leftSoundName);
                }
                Fragment fragment = new M3();
                loadFragment(fragment); // Llamada al método loadFragment
            }
        });

        // Agregar onClickListener a la imagen "right"
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acciones a realizar cuando se toca la imagen "right"
                isPaused = true; // Establecer isPaused en true cuando se presiona el ImageView
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Skipping forward announces the upcoming exercise and shows M4, the same
                    // destination the countdown reaches when it ends.
                    String rightSoundName = ejercicioName;
                    ttsManager.initQueue(rightSoundName);
                }
                Fragment fragment = new M4();
                loadFragment(fragment); // Llamada al método loadFragment
            }
        });
        ImageView imageContinuar = root.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterSoundName = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiterSoundName);
                }

                gifImageView.startAnimation(); // Iniciar la animación
                isPaused = false; // Establecer isPaused en false cuando se presiona el ImageView
                isCanceled = false;
                // For example, pausing with 12400 ms left makes this a fresh 12400 ms countdown.
                long continuarCountdownTime = timeRemaining; // Inicializar continuarCountdownTime con timeRemaining
                new CountDownTimer(continuarCountdownTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a percentage of the full pause: with duration 30,
                        // 15000 ms left gives 15000 / 300 = 50.
                        int finishedSeconds = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress((finishedSeconds));
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, finishing after a resume plays no whistle or
                        // voice cue and does not reset the progress bar.
                        Fragment fragment3 = new M4();
                        loadFragment(fragment3);
                    }
                }.start();
            }
        });
        // The first countdown starts as soon as the view is created, and the timer text shows
        // truncated seconds, so 29950 ms displays 29.
        new CountDownTimer(countdownTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int finishedSeconds = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress((finishedSeconds));
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // The "pito" preference (default on) controls the whistle, and the upcoming
                // exercise name is then spoken before switching.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String timeSoundName = ejercicioName;
                    ttsManager.initQueue(timeSoundName);
                }
                progressBar.setProgress(0);
                Fragment fragmentt = new M4();
                loadFragment(fragmentt);
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here, and the countdown stays paused after onPause until continue
        // is tapped.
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
        // Leaving the foreground pauses the countdown through the shared flag.
        isPaused = true;
    }
    // Método para cargar un nuevo fragmento
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment, and getActivity() must be
        // non-null, so a caller relies on this fragment still being attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
