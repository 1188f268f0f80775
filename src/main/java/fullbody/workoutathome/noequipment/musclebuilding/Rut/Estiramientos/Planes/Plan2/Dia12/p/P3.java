/*
 * Runs the rest countdown for exercise 3 of this day, with exercise 2 as the preceding one,
 * reading all exercise data from Dia12's static fields. A CountDownTimer started in onCreateView
 * ticks every 100 ms. It writes whole seconds and a 0–100 progress value and stores the time left
 * in timeRemaining. Pause, info, navigation and onPause stop it through the isPaused and
 * isCanceled flags, which every tick checks before cancelling. Continue builds a new timer from
 * timeRemaining. A finished timer, or the right button, replaces this fragment with M3; the left
 * button replaces it with M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w.M3;

/**
 * Rest fragment whose left button leads back to M2 and whose right button and finished countdown
 * lead on to M3.
 */
public class P3 extends Fragment {
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Seconds parsed from Dia12.timePause. They set the first timer's length and the progress
     * divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * True while the countdown should not advance. Ticks seeing it cancel their own timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right so the countdown stops before the fragment is swapped out.
     */
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds at the last unpaused tick. It is 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Exercise 2's name, announced when the left button goes back to M2.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Copies of Dia12's static fields taken at view creation. Exercise 3's data fills the
        // title, gif and detail screen.
        ejercicio0Name = Dia12.ejercicio02;
        ejercicioName = Dia12.ejercicio03;
        ejercicioDesc = Dia12.desc03;
        ejercicioGif = Dia12.gif03;
        ejercicioVideo = Dia12.video03;
        //titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer3 marker by tinting it red with SRC_IN, which recolors only the
        // icon's opaque pixels.
        ImageView ejerImage = view.findViewById(R.id.ejer3);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejerImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Height in pixels, written to the layout params before the first layout.
        ejerImage.getLayoutParams().height = 100;
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout l = view.findViewById(R.id.info);
        // The detail screen opens with this exercise's data under the keys titulo, desc, gif and
        // video. isPaused stops the countdown until continue is pressed.
        l.setOnClickListener(new View.OnClickListener(){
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
        //texto de pausa
        TextView textPauza = view.findViewById(R.id.textPausa);
        textPauza.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException during view creation.
        duration = Integer.parseInt(Dia12.timePause); // duracion en segundos
        progressBar = view.findViewById(R.id.progressBar);
        // Rotates the bar so that falling progress drains it from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        //texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //contador
        long durMilis = duration * 1000;
        //pausa
        ImageView pause = view.findViewById(R.id.pausa);
        // Stops the gif and the countdown, then speaks the pause prompt if voice is on.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so voice prompts play unless the user turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_voz);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags first ensures the countdown cancels on its next tick rather
                // than continuing after M2 is loaded.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_voz = ejercicio0Name;
                    ttsManager.initQueue(sn_voz);
                }
                loadFragment(new M2()); //cargar fragment
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop this fragment's timer before M3 skips the rest of the pause.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_voz = ejercicioName;
                    ttsManager.initQueue(sn_voz);
                }
                loadFragment(new M3()); //cargar fragment
            }
        });
        //continuar
        ImageView continu = view.findViewById(R.id.continuar);
        // Voice says the resume prompt, and then a new timer starts from the saved remaining time.
        continu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //texto a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_voz);
                }
                //continuar
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // For example, pausing at 12400 ms resumes with a 12400 ms timer. If no tick ran
                // before pausing, this is 0.
                long durMilis = timeRemaining;
                new CountDownTimer(durMilis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress = remaining ms / (seconds × 10). With duration 20, 20000 ms
                            // maps to 100 and 5000 ms to 25.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This resumed timer ends by loading M3 silently. The whistle and spoken name
                    // belong to the first timer only.
                    @Override
                    public void onFinish() {
                        //cargar
                        loadFragment(new M3());
                    }
                }.start();
            }
        });
        //contador
        new CountDownTimer(durMilis, 100) {
            // Initial timer over the full rest, starting as soon as onCreateView runs.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds by integer division, so 999 ms displays 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // When the rest runs out, it plays the whistle and announces exercise 3 by name, each
            // depending on its preference, then clears the bar and moves on.
            @Override
            public void onFinish() {
                // "pito" defaults to true, so the whistle plays unless it has been disabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //texto a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_voz = ejercicioName;
                    ttsManager.initQueue(sn_voz);
                }
                // The final tick may leave a small value on the bar, so it is zeroed explicitly.
                progressBar.setProgress(0);
                //cargar fragment
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    /**
     * Only the gif resumes on start. A countdown stopped by onPause needs the continue button.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Iniciar la animación cuando el fragmento es visible.
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación cuando el fragmento ya no es visible.
    }

    /**
     * Pausing here stops the countdown whenever another activity, such as the detail screen, comes
     * to the front.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación cuando el fragmento entra en pausa.
        isPaused = true;
    }

    /**
     * Swaps R.id.content_main in the host activity for the given fragment. It requires the
     * fragment to be attached, since getActivity() supplies the manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Reemplazar el fragmento actual con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
