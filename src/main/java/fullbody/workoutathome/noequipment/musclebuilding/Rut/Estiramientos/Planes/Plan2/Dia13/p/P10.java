/*
 * Shows a get-ready pause before the next exercise and counts it down. onCreateView copies the
 * upcoming exercise's name, description, animation and video from Dia13, and also the previous
 * exercise's name, then shows the title and animation. It starts a countdown of Dia13.timePause
 * seconds that updates a number and a circular bar every 100 ms. When the countdown ends it may
 * whistle and speak the exercise name, then swaps content_main to M10. The pause and info buttons,
 * the arrows and onPause set flags that make the running timer cancel itself, and timeRemaining
 * lets the continue button start a fresh timer from where it stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.screens.M9;

public class P10 extends Fragment {
    //Exercise Name
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private TextView textView;
    private int duration;  // pause length in seconds
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * The pause and info buttons, both arrows and onPause set this, and every timer checks it on
     * each tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, together with isPaused, and the continue button clears it.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran unpaused, and the continue button restarts from
     * this value. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;




    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Exercise Data
        ejercicio0Name = Dia13.ejercicio09;
        ejercicioName = Dia13.ejercicio10;
        ejercicioDesc = Dia13.desc10;
        ejercicioGif = Dia13.gif10;
        ejercicioVideo = Dia13.video10;

        //Title
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        //Ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer10 indicator as the current step, tinted red and fixed to 100 px high.
        ImageView ic = view.findViewById(R.id.ejer10);
        ic.setImageResource(R.drawable.ic_ejercicios);
        ic.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ic.getLayoutParams().height = 100;


        // Final copies, because the anonymous info listener must capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details stops both the animation and the countdown. onStart restarts the
                // animation on return, but isPaused stays true, so counting resumes only through
                // the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });


        //Texto de Pausa
        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        //Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        //Progress circulo
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = view.findViewById(R.id.progressBar);

        // The half turn makes the circular bar drain from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Countdown length in milliseconds, for example 30 s gives 30000.
        final long timePauseMillis = duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer only notices this on its next tick, up to 100 ms later, so
                // timeRemaining keeps the value from the tick before.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    String textLline = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textLline);
                }

            }
        });


        //Cambiar ejercicio
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is also set so the running timer stops once this fragment is
                // replaced.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Left goes back to M9 and announces the previous exercise, while right jumps
                // straight to M10 and announces this one.
                Fragment fragment = new M9();
                loadFragment(fragment);


            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M10();
                loadFragment(fragment);


            }
        });


        //Botón de continuar
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)){
                    String textLline = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textLline);
                }

                // Both flags must be cleared before the new timer starts, or it would cancel
                // itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long resumeTime = timeRemaining; // Tiempo a partir del cual quieres reanudar el contador
                new CountDownTimer(resumeTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled){
                            this.cancel();  // Detiene el contador si está en pausa
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time to a 100 to 0 scale. With duration 30, 30000
                            // / 300 = 100 at the start and 15000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        }
                    }

                    public void onFinish() {
                        // A resumed countdown that finishes goes straight to M10 with no whistle
                        // or voice, unlike the first timer.
                        Fragment fragment = new M10();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });



        // The first countdown starts as soon as the view is created, with no user action.
        new CountDownTimer(timePauseMillis, 100) {


            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    this.cancel();  // Detiene el contador si está en pausa
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                }
            }

            public void onFinish() {
                // Both "pito" and "voz" default to true, so the whistle and voice play unless
                // false was stored.
                if(sharedPref.getBoolean("pito", true)){
                    //play pitido
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the ring at the end, whatever value the last tick left.
                progressBar.setProgress(0);

                Fragment fragment = new M10();
                loadFragment(fragment);

            }
        }.start();



        return view;

    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, including the return from DetailActCls.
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

        // The countdown also stops whenever the fragment leaves the foreground, including when
        // loadFragment replaces it.
        isPaused = true;

    }

    /**
     * Replaces whatever is in the host activity's content_main with the given fragment.
     * getActivity is only non-null while this fragment is attached, and the commit is applied
     * later rather than at once.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
