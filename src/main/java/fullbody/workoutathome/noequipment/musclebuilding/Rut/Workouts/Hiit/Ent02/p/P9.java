package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.Hiit02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.w.M8;

/**
 * Rest screen shown before exercise 9 of the Hiit02Act routine. It counts down the pause time,
 * then replaces itself with M9. Back goes to M8 and forward skips to M9.
 */
public class P9 extends Fragment {


    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // The name of exercise 8 is kept only so the back button can announce it before loading
        // M8.
        ejercicio0Name = Hiit02Act.ejercicio08;//nombre del ejercicio anterior
        ejercicioName = Hiit02Act.ejercicio09;
        ejercicioDesc = Hiit02Act.desc09;//desc del ejercicio
        ejercicioGif = Hiit02Act.gif09;//gif del ejercicio
        ejercicioVideo = Hiit02Act.video09;//video del ejercicio


        // Titulo del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Indicador del ejercicio actual
        ImageView imageView = view.findViewById(R.id.ejer9);

        // Establecer la imagen
        imageView.setImageResource(R.drawable.ic_ejercicios);

        // Establecer el color de la imagen
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        // Establecer la altura de la imagen a 100 px
        imageView.getLayoutParams().height = 100;

        //Se carga la actividad detalle del ejercicio
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout detall = view.findViewById(R.id.info);
        detall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        TextView textDescanso = view.findViewById(R.id.textPausa);


        //valor de descanso
        textDescanso.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is read as whole seconds, and parseInt throws if it is not a plain integer.
        // Every later time value in this screen is derived from this number.
        duration = Integer.parseInt(Hiit02Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);

        // The bar is turned upside down, so its fill shrinks in the mirrored direction as the
        // remaining time falls.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Both factors are int, so the product is int before it is widened to long. For example,
        // 30 s gives 30000 ms.
        long durationInMillis = duration * 1000;

        //pausar con boton pausar al iniciar
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voice prompt plays only when the "voz" preference is on. It counts as on
                // when the preference was never set.
                if (sharedPref.getBoolean("voz", true)) {                    String textoPlay = getResources().getString(R.string.sn_pause);                    ttsManager.initQueue(textoPlay);
                }
            }
        });

        //atras
        ImageView siguiente = view.findViewById(R.id.left);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the running timer cancels itself on its
                // next tick instead of loading another fragment later.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPlay = ejercicio0Name;
                    ttsManager.initQueue(textoPlay);
                }
                // The back button loads the previous exercise screen directly. The rest period of
                // this screen is abandoned.
                loadFragment(new M8());
            }
        });

        //adelante
        ImageView anterior = view.findViewById(R.id.right);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPlay = ejercicioName;
                    ttsManager.initQueue(textoPlay);
                }
                // Forward skips the rest of the pause and opens exercise 9 at once.
                loadFragment(new M9());
            }
        });

        //play del boton
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming works only after a pause has stored timeRemaining. If no tick has run
                // yet, the new timer starts from 0 and finishes almost immediately.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPlay = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoPlay);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador.
                long timerDuration = timeRemaining;
                // A fresh timer is started from the saved remaining time. The earlier timer has
                // already stopped itself through cancel() once isPaused was seen.
                new CountDownTimer(timerDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Pausing never stops a timer directly. Every timer checks these flags on
                        // each 100 ms tick and stops itself.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining time becomes a percentage of the full pause. For
                            // example, with duration 20 and 15000 ms left, 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Crea el temporizador
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // This value is the only state the play button uses to resume.
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante.
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle plays only when the natural countdown ends. The "pito" preference
                // counts as on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPlay = ejercicioName;
                    ttsManager.initQueue(textoPlay);
                }

                // The bar is cleared explicitly, because the last tick usually arrives before the
                // time reaches zero.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started. onStop halts it again.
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
        // Leaving the screen also pauses the countdown. The timer then ends on its next tick and
        // stays stopped until play is pressed.
        isPaused = true;
    }


    /**
     * The container's current fragment is replaced without adding to the back stack, so the system
     * back key does not return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
