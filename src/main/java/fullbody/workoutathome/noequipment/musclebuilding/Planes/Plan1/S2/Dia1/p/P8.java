/*
 * Runs the countdown shown before the exercise held in Dia01ActTime's 08 fields. It fills in the
 * title, GIF and highlighted ejer8 icon, then starts a timer of Dia01ActTime.timePause seconds
 * that ticks every 100 ms. Each tick writes the whole seconds left, a progress value and
 * timeRemaining; when the timer finishes it can whistle and speak the exercise name, then
 * loadFragment swaps in M8. Pause, info and onPause only set isPaused, and the running timer
 * cancels itself on its next tick. Continuar clears the flags and starts a new timer from
 * timeRemaining, while left and right stop the countdown and jump to M7 or M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * The fields are shared between the click listeners and the timer callbacks. Button handlers and
 * onPause write isPaused and isCanceled, and every tick reads them. Every tick writes
 * timeRemaining, and continuar reads it to resume.
 */
public class P8 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the name from the 07 fields and is spoken only when going back; the
     * other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These values are read from static fields of Dia01ActTime when the view is created, so
        // those fields must be filled before this fragment is shown.
        ejercicio0Name = Dia01ActTime.ejercicio07;
        ejercicioName = Dia01ActTime.ejercicio08;
        ejercicioDesc = Dia01ActTime.desc08;
        ejercicioGif = Dia01ActTime.gif08;
        ejercicioVideo = Dia01ActTime.video08;

        TextView titu = (TextView) view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView res = view.findViewById(R.id.ejer8);
        res.setImageResource(R.drawable.ic_ejercicios);
        res.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is given in raw pixels, not dp.
        res.getLayoutParams().height = 100;

        // These locals are captured by the anonymous listener below, which may only use
        // effectively final locals.
        String titu02 = ejercicioName;
        String des02 = ejercicioDesc;
        String g02 = ejercicioGif;
        String v02 = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting isPaused freezes the countdown while the detail screen is open, because
                // the next tick cancels the timer. Only continuar starts it again.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu02);
                intent.putExtra("desc", des02);
                intent.putExtra("gif", g02);
                intent.putExtra("video", v02);
                startActivity(intent);
            }
        });
        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        // Retrieve shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia01ActTime.timePause;
        // timePause must be a whole number of seconds written as text; anything else makes
        // parseInt throw NumberFormatException.
        duration = Integer.parseInt(timePause);

        // Find and initialize the ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Configurar el reproductor TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a pause time of 30 gives 30000 ms for the first countdown.
        long mileseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here. The next tick, within about 100 ms, sees the
                // flag and cancels it, which leaves timeRemaining at the last ticked value for
                // continuar.
                isPaused = true;
                // Verificar si la voz está activada en las preferencias
                boolean isVozActivada = sharedPref.getBoolean("voz", true);

                if (isVozActivada) {
                    String msgPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msgPause);
                }
            }
        });

        // Configurar el click listener para el ImageView left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;  // Pausar la cuenta regresiva
                // Both flags make the running timer cancel itself on its next tick rather than
                // keep counting after this fragment is replaced.
                isCanceled = true;  // Cancelar el temporizador actual
                // Verificar si la voz está activada en las preferencias
                boolean isVozActivada = sharedPref.getBoolean("voz", true);

                if (isVozActivada) {
                    // Going back announces the 07 exercise name, to match the move to M7.
                    String msgEjercicio0Name = ejercicio0Name;
                    ttsManager.initQueue(msgEjercicio0Name);
                }

                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        // Configurar el click listener para el ImageView right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;  // Pausar la cuenta regresiva
                isCanceled = true;  // Cancelar el temporizador actual
                // Verificar si la voz está activada en las preferencias
                boolean isVozActivada = sharedPref.getBoolean("voz", true);

                if (isVozActivada) {
                    String msgEjercicioName = ejercicioName;
                    ttsManager.initQueue(msgEjercicioName);
                }

                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        // Configurar el click listener para el ImageView continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Verificar si la voz está activada en las preferencias
                boolean isVozActivada = sharedPref.getBoolean("voz", true);

                if (isVozActivada) {
                    String msgContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msgContinuar);
                }
                // Both flags are cleared before the new timer starts, so its first tick is not
                // cancelled at once. The timer resumes from timeRemaining as stored by the last
                // tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long seconds = timeRemaining;

                CountDownTimer timerRunnable =  new CountDownTimer(seconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        int secondss = (int) (millisUntilFinished / 1000);
                        textView.setText(String.valueOf(secondss));

                        // Update the progress based on the remaining time
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        //se reemplaza el contenido del contenedor de fragmentos con un nuevo fragmento M8
                        Fragment fragment = new M8();
                        loadFragment(fragment);
                    }
                };
                timerRunnable.start();

            }
        });

        // The first countdown starts as soon as the view is created, not when the fragment becomes
        // visible.
        CountDownTimer timerRunnable =  new CountDownTimer(mileseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                long seconds = millisUntilFinished / 1000;
                textView.setText(String.valueOf(seconds));

                // Update the progress based on the remaining time
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Verificar si los pitos están activados en las preferencias
                boolean isPitoActivado = sharedPref.getBoolean("pito", true);

                if (isPitoActivado) {
                    // Reproducir el sonido del pito
                    SoundPool.playWhistle(getContext());
                }

                // Verificar si la voz está activada en las preferencias
                boolean isVozActivada = sharedPref.getBoolean("voz", true);

                if (isVozActivada) {
                    String msgEjercicioName = ejercicioName;

                    ttsManager.initQueue(msgEjercicioName);
                }

                // The bar is forced to 0 because the last tick can leave it a little above 0.
                progressBar.setProgress(0);
                //se reemplaza el contenido del contenedor de fragmentos con un nuevo fragmento M8
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        };
        timerRunnable.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. isPaused stays set after onPause, so the countdown
        // resumes only through continuar.
        gifImageView.startAnimation(); // Start the animation
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the animation
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop the animation
        // Leaving the screen stops the countdown at its next tick, and coming back does not
        // restart it.
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of whatever fills content_main. No back-stack entry is
     * added, so Back does not return here. getActivity() is dereferenced, so the fragment must
     * still be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager y la transacción de fragmentos
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Reemplazar el contenido del contenedor de fragmentos con el nuevo fragment
        transaction.replace(R.id.content_main, fragment);

        // Confirmar la transacción
        transaction.commit();
    }
}
