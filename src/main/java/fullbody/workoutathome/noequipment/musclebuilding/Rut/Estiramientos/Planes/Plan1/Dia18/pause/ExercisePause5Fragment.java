/*
 * Runs the rest countdown before the fifth exercise of this day's stretching plan. onCreateView
 * loads the upcoming exercise's name and GIF from Dia18's static fields, wires the buttons, and
 * starts a countdown of Dia18.timePause seconds. The countdown, the pause, continue, info and skip
 * buttons, and onPause coordinate only through the isPaused, isCanceled and timeRemaining fields.
 * A tick that finds either flag set cancels its own timer, while each live tick saves the time
 * left for continue to resume from. A finished timer or the right button swaps in an M5, and the
 * left button swaps in an M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.w.M5;

/**
 * Rest screen shown before the fifth exercise of this day; it counts down Dia18.timePause seconds
 * and then replaces itself with M5.
 */
public class ExercisePause5Fragment extends Fragment {

    /**
     * Rest length in seconds, taken from Dia18.timePause; it also scales the progress value on
     * every tick.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the previous exercise's name (Dia18.ejercicio04), queued for speech when
     * going back; the rest describe the upcoming exercise and are handed to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Raised by the pause and info buttons, both skip buttons and onPause; each running timer
     * checks it every tick and cancels itself when it is true. Only continue lowers it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons; it also makes a ticking timer cancel itself, and
     * continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue's new timer starts from it, so it is
     * still 0 if a pause came before any tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from Dia18's static fields on every view creation, so the screen reflects Dia18's
        // current values.
        ejercicio0Name = Dia18.ejercicio04;
        ejercicioName = Dia18.ejercicio05;
        ejercicioDesc = Dia18.desc05;
        ejercicioGif = Dia18.gif05;
        ejercicioVideo = Dia18.video05;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView icon = view.findViewById(R.id.ejer5);
        icon.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the drawable's opaque pixels solid color_rojo_dark while keeping its
        // shape.
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        android.view.ViewGroup.LayoutParams params = icon.getLayoutParams();
        // The height is in pixels, not dp, and is picked up by the first layout pass because the
        // view is not yet attached.
        params.height = 100;

        // Final copies captured by the anonymous info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                // Acción al hacer clic en el LinearLayout de información
                gifImageView.stopAnimation();
                // The countdown halts while the detail activity is shown and only continues after
                // continue is pressed.
                isPaused = true;

                // DetailActCls gets the upcoming exercise's title, description, GIF and video
                // under these extra keys.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView tp = (TextView) view.findViewById(R.id.textPausa);
        tp.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric Dia18.timePause makes Integer.parseInt throw NumberFormatException,
        // aborting view creation.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the decreasing progress drain toward the opposite end from
        // an unrotated bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A new TTSManager for each created view; all spoken cues below are queued on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

// Convierte la duración de segundos a milisegundos
        long durationMillis = duration * 1000;

        ImageView detener = (ImageView) view.findViewById(R.id.pausa);
        detener.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer notices on its next tick and
                // cancels, so timeRemaining keeps the last shown value.
                isPaused = true;
                // Acción a realizar al hacer click en la imagen
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }

        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags go up before the transaction, so the countdown stops at its next tick
                // rather than keep counting.
                isCanceled = true;
                // Acción a realizar al hacer click en la imagen
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = ejercicio0Name;
                    ttsManager.initQueue(sonido);
                }
                // Returns to an M4, announcing the previous exercise's name.
                loadFragment(new M4());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Acción a realizar al hacer click en la imagen
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = ejercicioName;
                    ttsManager.initQueue(sonido);
                }
                // Ends the pause early and moves on to an M5.
                loadFragment(new M5());
            }
        });

        ImageView contin = (ImageView) view.findViewById(R.id.continuar);
        contin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                // Reanudar el temporizador
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false; // Asegurarse de que el temporizador no esté cancelado
                // Restarts from the last stored value; for example, a pause at 7,800 ms left shows
                // 7 and resumes from 7,800.
                long remainingTime = timeRemaining;

                // Reiniciar y ejecutar el temporizador con el tiempo restante
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si ha sido pausado o cancelado
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same full-duration scaling as the first timer, so the bar
                            // resumes where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This finish plays no whistle and queues no speech, unlike the first timer's
                    // onFinish.
                    public void onFinish() {
                        // Acciones al finalizar el temporizador
                        loadFragment(new M5());
                    }
                };

                timer.start();
            }
        });

        // The first countdown begins as soon as the view is created and ticks every 100 ms; each
        // tick either cancels on a raised flag or updates the label, the bar and timeRemaining.
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Verifica si el temporizador ha sido pausado o cancelado
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Seconds are truncated, so 2,999 ms left shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scaled by the full rest length; for example, duration 20 with 5,000 ms left
                    // gives 5000 / 200 = 25, and a fresh start gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle is gated by the "pito" preference, which defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = ejercicioName;
                    ttsManager.initQueue(sonido);
                }
                // Sets the bar to exactly 0, because the last tick may have left a small positive
                // value.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };

        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible; the countdown itself waits for
        // the continue button.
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
        // Going to the background pauses the countdown via this flag, so on return the timer stays
        // stopped until continue is pressed.
        isPaused = true;

    }

    /**
     * Swaps the fragment in content_main of the host activity without a back-stack entry; the
     * commit is asynchronous, and getActivity() must be non-null, so the fragment has to be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
