/*
 * Runs the rest countdown before exercise seven of the M4_3Activity routine, reading the data of
 * exercises six and seven from that activity's static fields. onCreateView sets up the title, GIF
 * and icon, attaches listeners for info, pause, continue, previous and next, then starts a
 * countdown of timePause seconds whose normal end whistles, announces exercise seven and loads M7.
 * Timers are never cancelled directly; each one checks isPaused and isCanceled every 100 ms and
 * stops itself. The continue button resumes by creating a new timer from timeRemaining, the value
 * saved on the last tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.M4_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w.M7;

public class P7 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Name of exercise seven, shown as the title and spoken when moving forward.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of exercise six, spoken only on the way back to M6.
     */
    String ejercicio0Name;
    /**
     * Built in onCreateView and used for every announcement, each guarded by the voz preference,
     * which is on unless set otherwise.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from M4_3Activity.timePause, used both for the timer length and the
     * progress scale.
     */
    private int duration;
    private boolean isPaused = false;  // Flag para verificar si el timer está pausado
    private boolean isCanceled = false;  // Flag para verificar si el timer está cancelado
    private long timeRemaining = 0;  // Tiempo restante en milisegundos

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M4_3Activity.ejercicio06;
        ejercicioName = M4_3Activity.ejercicio07;
        ejercicioDesc = M4_3Activity.desc07;
        ejercicioGif = M4_3Activity.gif07;
        ejercicioVideo = M4_3Activity.video07;
        TextView ejercicioNameTextView = view.findViewById(R.id.titulo);

        ejercicioNameTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Loads the gif07 source into the GifImageView; animation is then driven by onStart,
        // onStop and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
// Establecer la imagen en el ImageView
        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);

// Cambiar el color de la imagen
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

// Definir la altura del ImageView
        int sizeInDp = 100;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = sizeInDp;

        // Copies of the exercise data taken for the info listener, which passes them to
        // DetailActCls as extras.
        final String titulo   = ejercicioName;
        final String desc  = ejercicioDesc;
        final String gif   = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Leaving for the detail screen freezes the rest, and it stays frozen after
                // returning until continue is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a plain integer string makes parseInt throw here, before the
        // countdown exists.
        duration = Integer.parseInt(M4_3Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds of rest, computed in int arithmetic and widened; 45 seconds becomes 45000.
        final long p = duration * 1000;

        ImageView siguiente = view.findViewById(R.id.pausa);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting the flag is enough: the live timer cancels itself on its next tick and
                // timeRemaining keeps the last value it wrote.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled as well as isPaused is set, so the running countdown cannot reach
                // onFinish and load M7 over the fragment chosen here.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise before M6 replaces this screen.
                    String descrip0  =  ejercicio0Name;
                    ttsManager.initQueue(descrip0);
                }
                loadFragment(new M6());
            }
        });


        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String description =  ejercicioName;
                    ttsManager.initQueue(description);
                }
                // Moving forward skips the whistle and loads M7 at once.
                loadFragment(new M7());
            }
        });

        ImageView pause = view.findViewById(R.id.continuar);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String descrip0  = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(descrip0);
                }
                gifImageView.startAnimation();
                // With both flags cleared the new timer below runs; the earlier one has already
                // cancelled itself.
                isPaused = false;
                isCanceled = false;

                // Reanudar la cuenta regresiva desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled){
                            cancel();  // Cancelar el timer si está en pausa o cancelado
                        } else {

                            // Whole seconds only, rounded down: 9990 ms shows 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Converts time left to a percentage: millis / (duration*10). With
                            // duration 20, 10000 ms left gives 10000 / 200 = 50.
                            progressBar.setProgress((int) ((millisUntilFinished / (duration * 10))));
                            timeRemaining = millisUntilFinished;  // Guardar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Started straight away in onCreateView, ticking every 100 ms until p milliseconds have
        // passed.
        new CountDownTimer(p, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    cancel();
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    progressBar.setProgress((int) ((millisUntilFinished / (duration * 10))));
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle depends on the pito preference, which defaults to on.
                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());

                }

                if (sharedPref.getBoolean("voz", true)) {
                    String description =  ejercicioName;
                    ttsManager.initQueue(description);
                }
                // Empties the bar before the next fragment takes over.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown, stopped after onPause, waits for the continue
        // button.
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
        isPaused = true;  // Si el usuario sale del fragmento, pausamos el timer
    }

    /**
     * Puts the given fragment into R.id.content_main of the host activity, which must be attached
     * for getActivity() to work; the transaction is committed asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
