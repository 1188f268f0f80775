package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.M2_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w.M5;

public class P5 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Becomes true on pause, info, either arrow or onPause; only continuar resets it to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run while neither flag is set, and 0 before the first tick.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Holds the name of exercise 04, which the left arrow speaks before it goes back.
        ejercicio0Name = M2_3Activity.ejercicio04;
        ejercicioName = M2_3Activity.ejercicio05;
        ejercicioDesc = M2_3Activity.desc05;
        ejercicioGif=M2_3Activity.gif05;
        ejercicioVideo=M2_3Activity.video05;

        TextView txt = view.findViewById(R.id.titulo);
        txt.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ima = view.findViewById(R.id.ejer5);
        ima.setImageResource(R.drawable.ic_ejercicios);
        ima.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This 100 is in pixels and is applied before layout, so the ejer5 icon is drawn at that
        // height.
        ima.getLayoutParams().height = 100;

        // These copies are fixed when the view is created and are passed as the intent extras
        // titulo, desc, gif and video.
        final String titu=ejercicioName,des=ejercicioDesc,g=ejercicioGif,v=ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused until
                // continue is pressed.
                isPaused = true;
                Intent detalle=new Intent(getContext(), DetailActCls.class);
                detalle.putExtra("titulo",titu);
                detalle.putExtra("desc",des);
                detalle.putExtra("gif",g);
                detalle.putExtra("video",v);
                startActivity(detalle);
            }
        });


        TextView tiene = view.findViewById(R.id.textPausa);
        tiene.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la pausa en segundos, definida por la actividad
        duration = Integer.parseInt(M2_3Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the falling progress shrink from the other end of the bar.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        // Initialize TextToSpeech engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Integer.parseInt fails with NumberFormatException on a non-numeric timePause; the int
        // product is widened afterwards, so 45 seconds gives 45000 ms.
        long ms = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer keeps running until its next tick sees this flag and cancels itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well makes sure the old timer cancels and stops touching
                // the replaced views.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                // Goes back to M4 and announces exercise 04 when voice is on.
                loadFragment(new M4());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Skips the rest of the countdown and opens M5 at once.
                loadFragment(new M5());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared so the new timer's ticks take effect; its length is the
                // last saved timeRemaining.
                isCanceled = false;
                // Continuar la cuenta regresiva desde donde se pausó
                new CountDownTimer(timeRemaining, 100) {
                    // Uses the same per-tick formula as the first timer, so the bar and text
                    // continue without a jump.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador si se pausa o se cancela
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle and speaks
                        // nothing before moving to M5.
                        loadFragment(new M5()); // Navegar al siguiente fragmento
                    }
                }.start();
            }
        });

        // Iniciar la pausa
        new CountDownTimer(ms, 100) {
            // Progress equals millisUntilFinished / (duration*10): with duration 20, 20000 ms
            // gives 100 and 5000 ms gives 25, so the value is the percentage of the rest left. The
            // text shows whole seconds, rounded down.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si se pausa o se cancela
                }
            }

            @Override
            public void onFinish() {
                // Plays the whistle only when "pito" is on and speaks the next exercise's name
                // only when "voz" is on, and both are on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                progressBar.setProgress(0);

                loadFragment(new M5()); // Navegar al siguiente fragmento
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the foreground pauses the countdown, and coming back restarts only the GIF
        // animation.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment through a transaction that the
     * fragment manager commits later.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
