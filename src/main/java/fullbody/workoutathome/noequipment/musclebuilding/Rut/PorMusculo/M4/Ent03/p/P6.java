/*
 * Shows the rest countdown that comes before exercise six of the M4_3Activity routine, taking the
 * names, description, GIF and video of exercises five and six from static fields of that activity.
 * onCreateView fills the screen, wires five controls and starts a countdown of timePause seconds
 * that, unless interrupted, whistles, speaks the next exercise name and swaps in M6. Pausing and
 * leaving work only through the shared isPaused and isCanceled flags, which each timer checks on
 * every tick before cancelling itself. timeRemaining carries the last shown time, so the continue
 * button can start a fresh timer from there.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w.M6;

public class P6 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Name of exercise six, used as the screen title and as the spoken announcement.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of exercise five, spoken only when the user steps back to M5.
     */
    String ejercicio0Name;
    /**
     * Created and initialised in onCreateView; every spoken message goes through initQueue and is
     * gated by the voz preference, which defaults to on.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from M4_3Activity.timePause; it sets the timer length
     * and scales the progress bar.
     */
    private int duration;
    private boolean isPaused = false;  // Flag para verificar si el timer está pausado
    private boolean isCanceled = false;  // Flag para verificar si el timer está cancelado
    private long timeRemaining = 0;  // Tiempo restante en milisegundos

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M4_3Activity.ejercicio05;
        ejercicioName = M4_3Activity.ejercicio06;
        ejercicioDesc = M4_3Activity.desc06;
        ejercicioGif = M4_3Activity.gif06;
        ejercicioVideo = M4_3Activity.video06;
        TextView ejercicioNameTextView = view.findViewById(R.id.titulo);

        ejercicioNameTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF from the gif06 string into the GifImageView; onStart and onStop
        // later start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

// Establecer la imagen en el ImageView
        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);

// Cambiar el color de la imagen
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

// Definir la altura del ImageView
        int sizeInDp = 100;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = sizeInDp;

        // Local copies of the exercise data for the info listener, which sends them as Intent
        // extras.
        final String titulo   = ejercicioName;
        final String desc  = ejercicioDesc;
        final String gif   = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and nothing clears isPaused on
                // return, so the rest stays frozen until continue is tapped.
                gifImageView.stopAnimation();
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
        // timePause must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException before any timer starts.
        duration = Integer.parseInt(M4_3Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total rest in milliseconds; the product is computed as an int and then widened, so 30
        // seconds gives 30000.
        final long p = duration * 1000;

        ImageView siguiente = view.findViewById(R.id.pausa);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer is not stopped here; it sees this flag on its next tick,
                // within about 100 ms, and cancels itself, leaving timeRemaining at the last shown
                // value.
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
                // Both flags are set so the current countdown dies on its next tick once the
                // fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise name before switching to M5.
                    String descrip0  =  ejercicio0Name;
                    ttsManager.initQueue(descrip0);
                }
                loadFragment(new M5());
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
                // Skipping ahead goes straight to M6 with no whistle and no progress reset.
                loadFragment(new M6());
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
                // Clearing both flags lets the new timer run; the old one has already cancelled
                // itself after seeing a flag set.
                isPaused = false;
                isCanceled = false;

                // Reanudar la cuenta regresiva desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled){

                            cancel();  // Cancelar el timer si está en pausa o cancelado
                        } else {

                            // Seconds are truncated, so 2950 ms shows 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Progress is a percentage of the full rest: millis divided by
                            // duration*10. With duration 30 and 15000 ms left, 15000 / 300 = 50.
                            progressBar.setProgress((int) ((millisUntilFinished / (duration * 10))));
                            timeRemaining = millisUntilFinished;  // Guardar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms over p
        // milliseconds.
        new CountDownTimer(p, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    cancel();  // Cancelar el timer si está en pausa o cancelado
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    progressBar.setProgress((int) ((millisUntilFinished / (duration * 10))));
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only while the pito preference is on, which is its default.
                if (sharedPref.getBoolean("pito", true)) {



                    SoundPool.playWhistle(getContext());

                }

                if (sharedPref.getBoolean("voz", true)) {
                    String description =  ejercicioName;
                    ttsManager.initQueue(description);
                }
                // Clears whatever the last tick left on the bar before moving on.
                progressBar.setProgress(0);

                loadFragment(new M6());
            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation restarts here; a countdown cancelled after onPause stays stopped
        // until continue is pressed.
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
     * Replaces whatever sits in R.id.content_main of the hosting activity; getActivity() is used,
     * so the fragment must still be attached, and the commit is carried out asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
