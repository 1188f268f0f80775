/*
 * Runs the rest period shown before exercise 15 of this routine, with the same countdown, GIF,
 * voice and whistle behaviour as the pause before exercise 14, only moved one step on. The count
 * starts from M7_2Activity.timePause seconds, and when it ends M15 replaces this fragment. The
 * flags isPaused and isCanceled and the saved timeRemaining link the two timers with the pause,
 * continue, info and arrow handlers. Any handler that leaves or pauses sets a flag, and the
 * running timer cancels itself on its next tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.M7_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w.M15;

public class P15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest. It sets the first timer's length and is the scale for the progress
     * bar on every tick.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * These flags are how handlers stop a timer; neither timer is kept in a field, so cancel is
     * only ever called from inside onTick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remaining milliseconds from the last live tick, ready for the continue button to
     * resume from.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Holds exercise 14's name, spoken by the left button as it returns to M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copies the static M7_2Activity fields once, so they must be set before this fragment's
        // view is made.
        ejercicio0Name = M7_2Activity.ejercicio14;

        ejercicioName = M7_2Activity.ejercicio15;
        ejercicioDesc = M7_2Activity.desc15;
        ejercicioGif = M7_2Activity.gif15;
        ejercicioVideo = M7_2Activity.video15;

        TextView titulo = view.findViewById(R.id.titulo);

        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in gif15 into the view that onStart and the handlers
        // start and stop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights exercise 15's icon in red and gives it a height of 100 pixels.
        ImageView ejercicio = view.findViewById(R.id.ejer15);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Final copies let the anonymous info listener use the values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v =ejercicioVideo;

        LinearLayout layoutClic = view.findViewById(R.id.info);
        layoutClic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses both the GIF and the countdown before the detail screen opens with the
                // title, description, GIF and video as extras.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Cargar la configuración
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Define el tiempo de duración del temporizador (en segundos)
        duration = Integer.parseInt(M7_2Activity.timePause);
        // Inicializa la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // la volteamos de manera horizontal
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Must run before the timer starts, since onFinish and every handler send text to this
        // manager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With a timePause of "45", this is 45000 ms.
        long millisecondsDuration = duration * 1000; // Convertir a milisegundos

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown halts on its next tick; the time left stays in timeRemaining for
                // the continue button.
                isPaused = true;
                // Verificar el estado de las configuraciones antes de reproducir los sonidos
                boolean vozActivada = sharedPref.getBoolean("voz", true);

                if (vozActivada) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Detiene el temporizador actual
                isPaused = true;
                // Cancelling here keeps the old timer from reaching onFinish and loading M15 after
                // the user has already gone back.
                isCanceled = true;
                boolean vozActivada = sharedPref.getBoolean("voz", true);
                if (vozActivada) {
                    // Says the previous exercise's name because M14 is the screen being opened.
                    String nombreEjer = ejercicio0Name;
                    ttsManager.initQueue(nombreEjer);
                }
                // Navega al ejercicio anterior
                loadFragment(new M14());
            }
        });
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Detiene el temporizador actual
                isPaused = true;
                // Stops this countdown early, then announces exercise 15 and opens M15.
                isCanceled = true;
                boolean vozActivada = sharedPref.getBoolean("voz", true);
                if (vozActivada) {
                    String nombreEjer = ejercicioName;
                    ttsManager.initQueue(nombreEjer);
                }
                // Navega al siguiente ejercicio
                loadFragment(new M15());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verificar el estado de las configuraciones antes de reproducir los sonidos
                boolean vozActivada = sharedPref.getBoolean("voz", true);
                if (vozActivada) {
                    String continua = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continua);
                }
                // Resets both flags first so the new timer's ticks are not cancelled at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reiniciar el temporizador con el tiempo restante
                long remainingTime = timeRemaining;
                // A fresh timer runs for the saved remaining time with a tick interval of 100.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the full duration again, so the bar continues from where the
                            // pause left it.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Detener el temporizador si se ha pausado o cancelado
                            cancel();
                        }
                    }
                    // On this path the end of the rest goes straight to M15 without whistle or
                    // voice.
                    public void onFinish() {
                        // Navega al siguiente fragmento
                        loadFragment(new M15());
                    }
                }.start();
            }
        });


        // Crea un nuevo temporizador
        CountDownTimer timer = new CountDownTimer(millisecondsDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives a 0–100 value; for example 45 seconds with 9000 ms left is 9000 / 450
                    // = 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detener el temporizador si se ha pausado o cancelado
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Both sound settings default to on when no value has been saved.
                boolean pitoActivado = sharedPref.getBoolean("pito", true);
                if (pitoActivado) {
                    SoundPool.playWhistle(getContext());
                }
                boolean vozActivada = sharedPref.getBoolean("voz", true);
                if (vozActivada) {
                    // Says exercise 15's name as its screen is loaded.
                    String nombreEjer = ejercicioName;
                    ttsManager.initQueue(nombreEjer);
                }
                // Empties the bar, since the last tick may have left it just above zero.
                progressBar.setProgress(0);
                // Navega al fragmento M15
                loadFragment(new M15());
            }
        };

        // Counting starts straight away when the view is created.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the countdown needs the continue button.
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
        // Sets isPaused so the timer stops while the fragment is not in front.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
