/*
 * Runs the rest countdown before exercise 11, the same way P10 does but with the indices shifted
 * by one. Exercise data comes from WEnt04 fields with index 11, and the previous exercise is index
 * 10. When the countdown ends or the right button is pressed, the view moves to M11. The left
 * button returns to M10. The pause, resume, info and lifecycle handlers share the isPaused,
 * isCanceled and timeRemaining fields to stop and restart the countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.WEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M11;

public class P11 extends Fragment {

    /**
     * The previous exercise's name (WEnt04.ejercicio10), which is spoken when stepping back to
     * M10.
     */
    String ejercicio0Name;
    String ejercicioName;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Any code that sets one of these flags makes the active countdown cancel itself at its next
     * 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last remaining time in milliseconds. It starts at 0 and is updated only by ticks
     * that were not stopped.
     */
    private long timeRemaining = 0;

    String ejercicioDesc;
    String ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Index 10 is the exercise before this one and index 11 is the upcoming one, whose data
        // fills the screen and the detail extras.
        ejercicio0Name = WEnt04.ejercicio10;
        ejercicioName = WEnt04.ejercicio11;
        ejercicioDesc = WEnt04.desc11;
        ejercicioGif = WEnt04.gif11;
        ejercicioVideo = WEnt04.video11;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView imagenView = view.findViewById(R.id.ejer11);
        imagenView.setImageResource(R.drawable.ic_ejercicios); // Establecer el ícono
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imagenView.setColorFilter(color, PorterDuff.Mode.SRC_IN); // Aplicar el color
        ViewGroup.LayoutParams imagenParams = imagenView.getLayoutParams();
        // Changes the height field, in pixels, of the view's current layout params.
        imagenParams.height = 100;



//    INFORMACION SETUP
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearProxEjercicio = view.findViewById(R.id.info);
        // The detail screen receives the upcoming exercise's title, description, GIF and video.
        // Pausing first keeps the rest time from running out in the background.
        linearProxEjercicio.setOnClickListener(new View.OnClickListener() {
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


//MENSAJE "PREPARATE" AL INICIAR
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The rest length in seconds, parsed from the shared WEnt04.timePause text. Non-numeric
        // text throws NumberFormatException.
        duration = Integer.parseInt(WEnt04.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


//        TEXT TO SPEECH
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The countdown length in milliseconds. For example, 20 seconds gives 20000.
        long totalTime = (duration * 1000);



//        PAUSA
        ImageView startGif = view.findViewById(R.id.pausa);
        // Stops the animation and raises isPaused. The countdown ends at its next tick, leaving
        // timeRemaining at the last shown value.
        startGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

//        BOTON IZQUIERDO --
        ImageView left = view.findViewById(R.id.left);
        // Both flags stop the countdown before the fragment is replaced by the previous exercise,
        // M10, whose name is announced.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = ejercicio0Name;
                    ttsManager.initQueue(text2);
                }
                loadFragment(new M10());
            }
        });

        //   BOTON DERECHO
        ImageView right = view.findViewById(R.id.right);
        // Skips the remaining rest and moves straight to exercise 11, announcing its name.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text3 = ejercicioName;
                    ttsManager.initQueue(text3);
                }
                loadFragment(new M11());   // fragmento 11
            }
        });


//GO - CONTINUE
        ImageView resumeGif = view.findViewById(R.id.continuar);
        // Clears the flags and starts a fresh countdown of timeRemaining milliseconds, so repeated
        // pause and resume cycles continue from where the last one stopped.
        resumeGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time to a percentage. With duration 20 and 5000
                            // ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, a resumed one ends with no whistle or voice
                        // and only loads M11.
                        loadFragment(new M11());
                    }

                }.start();
            }
        });


        // Starts the full rest countdown right away, when the view is created.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The label shows whole seconds, so 19999 ms left shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and voice are on by default, because getBoolean falls back to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text3 = ejercicioName;
                    ttsManager.initQueue(text3);
                }

                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }


    public void onStart() {
        super.onStart();
        // Only the GIF resumes here. The countdown resumes only through the continue button.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The fragment leaving the foreground, such as when the detail screen opens, pauses the
        // countdown.
        isPaused = true;
    }


    /**
     * Replaces the fragment in content_main and commits at once. This needs an attached activity,
     * because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
