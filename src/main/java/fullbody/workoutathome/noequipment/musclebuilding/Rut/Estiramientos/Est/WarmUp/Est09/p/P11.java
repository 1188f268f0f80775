/*
 * Shows a rest countdown before the exercise taken from WaEnt09's ejercicio11, desc11, gif11 and
 * video11 fields, and swaps itself for M11 in content_main when the countdown runs out.
 * onCreateView fills the view, starts a timer of WaEnt09.timePause seconds and attaches the button
 * listeners. Timer callbacks and listeners communicate only through the isPaused, isCanceled and
 * timeRemaining fields. Pausing raises a flag that the next tick turns into a cancel; continue
 * builds a new timer from the saved time. The arrows raise both flags and move to M10 or M11,
 * optionally speaking a name.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.WaEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w.M11;

public class P11 extends Fragment {
    /**
     * Seconds of rest from WaEnt09.timePause; it fixes the timer length and the divisor used for
     * the progress percentage.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any tick that finds this true cancels its timer; the pause and info buttons, the arrows and
     * onPause raise it.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons raise this and continue clears it; it stops ticks the same way
     * isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by an unpaused tick, in milliseconds; the continue timer starts
     * from it.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicio0Name;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //acceso al layout dinamico
        View rootview = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //titulo
        ejercicio0Name = WaEnt09.ejercicio10;
        // Values are copied from the static fields when the view is created and are not refreshed
        // afterwards.
        ejercicioName = WaEnt09.ejercicio11;
        ejercicioDesc = WaEnt09.desc11;
        ejercicioGif = WaEnt09.gif11;
        ejercicioVideo = WaEnt09.video11;
        TextView titulo = rootview.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //imagen gif
        gifImageView = rootview.findViewById(R.id.gifImageView);
        // Glide fetches and sets the gif asynchronously; the lifecycle methods below control
        // whether it animates.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //icono
        ImageView img = rootview.findViewById(R.id.ejer11);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params2 = img.getLayoutParams();
        // Edited before the view's first layout, so the icon is laid out at 100 pixels tall.
        params2.height = 100;
        // Final copies for the info listener, fixed at the time the view was built.
        final String detail = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout layoutinfo = rootview.findViewById(R.id.info);
        layoutinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details also pauses the countdown and never resumes it, so continue is
                // needed afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", detail);
                i.putExtra("desc", description);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });
        //Texto pausa
        TextView textoPausa = rootview.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        //text to speech
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as an integer above zero: a non-numeric string makes parseInt throw, and the
        // value divides the progress calculation.
        duration = Integer.parseInt(WaEnt09.timePause);
        progressBar = (ProgressBar) rootview.findViewById(R.id.progressBar);
        // Half-turn rotation makes the bar shrink toward the opposite side as time runs down.
        progressBar.setRotation(180);
        textView = rootview.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // A timePause of 20, for instance, yields 20000 ms.
        final long milliseconds = duration * 1000;

        //boton de pausa
        ImageView imgBtn = rootview.findViewById(R.id.pausa);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pausa gif
                gifImageView.stopAnimation();
                // Raises the flag only; the running timer cancels on its next tick and
                // timeRemaining keeps the last shown value.
                isPaused = true;
                // Voice feedback defaults to on and is skipped only when voz is false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //boton izquierda
        ImageView img_left = rootview.findViewById(R.id.left);
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags raised, the running timer stops touching this fragment's views
                // once it is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name; //ejercicio anterior
                    ttsManager.initQueue(text);
                }
                // Returns to M10 after speaking the previous exercise's name.
                loadFragment(new M10());
            }
        });

        //boton derecha
        ImageView img_right = rootview.findViewById(R.id.right);
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Ends the rest early and opens M11.
                loadFragment(new M11());
            }
        });

        //boton de continuar - despues de pause
        ImageView imgConBtn = rootview.findViewById(R.id.continuar);
        imgConBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                //vuelve a iniciar gif
                gifImageView.startAnimation();
                //reinicia las variables para el inicio del contador
                isPaused = false;
                isCanceled = false;
                // Continues from the saved remainder, not from the full rest length.
                long milliseconds = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(milliseconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percentage: duration 20 and 5000 ms left gives 5000 / 200
                            // = 25, the same as 5000*100 / 20000.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualiza el tiempo restante en la variable timeRemaining.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed countdown loads M11 on finishing but gives neither the whistle
                        // nor the spoken name.
                        loadFragment(new M11());
                    }
                };
                countDownTimer.start();
            }
        });

        // Initial countdown over the full rest length, ticking every 100 ms and started straight
        // away.
        CountDownTimer countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    // Seconds are truncated, so 999 ms left displays 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualiza el tiempo restante en la variable timeRemaining.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Plays the whistle unless pito has been set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar, because the final tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        countDownTimer.start();

        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a countdown paused by onPause needs the continue button.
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
        // Going to the background stops the countdown through the shared pause flag.
        isPaused = true;
    }
    //funcion para cargar el siguiente fragment
    public void loadFragment(Fragment fragment) {
        // getActivity must return the host, so this works only while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The transaction is not added to the back stack, so back does not reopen this screen.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
