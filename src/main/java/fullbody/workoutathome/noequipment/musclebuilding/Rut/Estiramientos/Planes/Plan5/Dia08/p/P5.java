/*
 * Drives the pause between the fourth and fifth exercises of this day. It pulls the fifth
 * exercise's name, text, gif and video from Dia08 statics, and the rest length in seconds from
 * Dia08.timePause. A countdown begins once the view is inflated. On completion it optionally
 * whistles ("pito") and speaks the exercise name ("voz"), then replaces itself with M5. Pause,
 * info, arrow and lifecycle paths only flip the shared isPaused and isCanceled flags, and a timer
 * that sees either flag cancels itself on its next tick. The continue button restarts counting
 * from timeRemaining with a new timer.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w.M5;

public class P5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds, used both for the total time and as the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Checked on each tick; the pause button, info panel and onPause set isPaused, and the arrows
     * set isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last displayed remaining time in milliseconds; 0 before any tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this one, spoken only by the left arrow.
        ejercicio0Name = Dia08.ejercicio04;
        ejercicioName = Dia08.ejercicio05;
        ejercicioDesc = Dia08.desc05;
        ejercicioGif = Dia08.gif05;
        ejercicioVideo = Dia08.video05;

        //Nombre del Titulo
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif del Ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif is loaded here, but it only animates between the startAnimation and
        // stopAnimation calls below.
        Glide.with(this).load(ejercicioGif).into(this.gifImageView);

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        //Setear tamaño del icono
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Cambiar el tamaño según tus necesidades (en píxeles)
        params.height = 100;

        //Detalle del Ejercicio
        final String titu = ejercicioName;
        // Captured by the info listener and passed on unchanged as extras.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                // Opening the details pauses the rest; after returning, counting resumes only
                // through the continue button.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Configuración de preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause value that is not a plain integer string makes parseInt throw, and the view
        // fails to build.
        int timePause = Integer.parseInt(Dia08.timePause);
        duration = timePause;

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar fill from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds gives 20000 ms.
        final long durationInMillis = duration * 1000;

        // Configura el botón de pausa
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Setting the flag is enough: the active timer cancels itself within about 100 ms.
                isPaused = true;

                // The "voz" preference defaults to on when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Configurar los botones
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Also cancels, so the countdown left behind stops at its next tick.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Stepping back speaks the previous exercise's name and shows M4.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Moving forward cuts the rest short, names the exercise and opens M5.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuarPausa = (ImageView) view.findViewById(R.id.continuar);
        continuarPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();

                // The flags must be cleared first or the new timer's first tick would cancel it.
                isPaused = false;
                isCanceled = false;

                // A new timer picks up from timeRemaining. If the user paused before any tick,
                // that value is 0.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 20 and 5000 ms left, 5000 / 200 = 25, so the whole
                            // rest maps to 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // The resumed path goes straight to M5, with no whistle and no spoken name.
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Configura el temporizador general
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // At the start, 20000 / 200 = 100. The seconds label truncates, so 19950 ms
                    // shows 19.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Kept current so that a pause at any moment resumes from here.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The bar is zeroed because the final tick may not reach 0.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };

        // The rest starts counting at creation, before the fragment is visible.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts on becoming visible; the timer waits for continue.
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
        // Any pause of the fragment also halts the countdown through the flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps content_main in the host activity; this only works while getActivity still returns
        // it.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
