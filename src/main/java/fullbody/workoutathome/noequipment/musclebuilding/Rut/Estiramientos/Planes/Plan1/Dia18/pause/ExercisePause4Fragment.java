/*
 * Runs the rest countdown before the fourth exercise of this day's stretching plan. onCreateView
 * fills the layout with the upcoming exercise's name and GIF from Dia18's static fields, wires the
 * buttons, and starts a countdown of Dia18.timePause seconds. The countdown, the pause, continue,
 * info and skip buttons, and onPause all share the isPaused, isCanceled and timeRemaining fields.
 * A tick that sees either flag set cancels its own timer, and each live tick stores the time left
 * so continue can start a new timer from there. A finished timer or the right button swaps in an
 * M4, and the left button swaps in an M3.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.w.M4;

/**
 * Rest screen shown before the fourth exercise of this day; it counts down Dia18.timePause seconds
 * and then replaces itself with M4.
 */
public class ExercisePause4Fragment extends Fragment {

    /**
     * Rest length in seconds, parsed from Dia18.timePause; every tick also uses it to scale the
     * progress value.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the previous exercise's name (Dia18.ejercicio03), queued for speech
     * when going back; the other four describe the upcoming exercise and go to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Set by the pause and info buttons, both skip buttons and onPause; every running timer reads
     * it on each tick and cancels itself when it is true. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through the left or right button; like isPaused, it makes a ticking
     * timer cancel itself, and continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue starts its new timer from this
     * value, so it stays 0 if no tick ran before the pause.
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

        // Read from Dia18's static fields each time the view is created, so the screen shows
        // whatever Dia18 holds at that moment.
        ejercicio0Name = Dia18.ejercicio03;
        ejercicioName = Dia18.ejercicio04;
        ejercicioDesc = Dia18.desc04;
        ejercicioGif = Dia18.gif04;
        ejercicioVideo = Dia18.video04;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView icon = view.findViewById(R.id.ejer4);
        icon.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the drawable's shape and paints it solid color_rojo_dark.
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        android.view.ViewGroup.LayoutParams params = icon.getLayoutParams();
        // The height is in raw pixels, not dp; setting it before the view is attached is enough
        // for the first layout pass to use it.
        params.height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                // Acción al hacer clic en el LinearLayout de información
                gifImageView.stopAnimation();
                // With the flag raised, the countdown stops while the detail activity is open and
                // stays stopped until continue is pressed.
                isPaused = true;

                // DetailActCls receives the upcoming exercise's title, description, GIF and video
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

        // Integer.parseInt throws NumberFormatException if Dia18.timePause is not a decimal
        // integer, which aborts view creation.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the falling progress value drain toward the opposite end from
        // an unrotated bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // One TTSManager per created view; every spoken cue below goes through initQueue on this
        // instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

// Convierte la duración de segundos a milisegundos
        long durationMillis = duration * 1000;

        ImageView detener = (ImageView) view.findViewById(R.id.pausa);
        detener.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // This only raises the flag; the running timer sees it on its next tick and
                // cancels, leaving timeRemaining at the last shown value.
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
                // Raising both flags before the transaction stops the countdown at its next tick
                // instead of letting it keep counting.
                isCanceled = true;
                // Acción a realizar al hacer click en la imagen
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = ejercicio0Name;
                    ttsManager.initQueue(sonido);
                }
                // Goes back to an M3, announcing the previous exercise's name.
                loadFragment(new M3());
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
                // Skips the rest of the pause and moves straight on to an M4.
                loadFragment(new M4());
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
                // Resumes from the last value a tick stored; for example, pausing with 12,340 ms
                // left shows 12 and restarts from 12,340.
                long remainingTime = timeRemaining;

                // Reiniciar y ejecutar el temporizador con el tiempo restante
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si ha sido pausado o cancelado
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as the first timer, so the bar carries on from where it
                            // stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's onFinish, this one plays no whistle and queues no
                    // speech before moving on.
                    public void onFinish() {
                        // Acciones al finalizar el temporizador
                        loadFragment(new M4());

                    }
                };

                timer.start();
            }
        });

        // The first countdown starts as soon as the view is created and ticks every 100 ms; each
        // tick either cancels the timer because a flag is set or refreshes the seconds label, the
        // bar and timeRemaining.
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Verifica si el temporizador ha sido pausado o cancelado
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Integer division truncates, so 4,900 ms left shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is scaled by the full duration, not by the remaining time; for
                    // example, duration 30 with 15,000 ms left gives 15000 / 300 = 50, and the
                    // start gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The "pito" preference gates the whistle and defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = ejercicioName;
                    ttsManager.initQueue(sonido);
                }
                // Forces the bar to 0, since the last tick may have left a small positive value.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };

        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, but the countdown does not
        // resume; that needs the continue button.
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
        // Leaving the screen pauses the countdown through this flag, so on return the timer stays
        // stopped until continue is pressed.
        isPaused = true;

    }

    /**
     * Replaces whatever occupies content_main in the host activity without adding to the back
     * stack; commit runs asynchronously, and getActivity() must be non-null, so the fragment has
     * to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
