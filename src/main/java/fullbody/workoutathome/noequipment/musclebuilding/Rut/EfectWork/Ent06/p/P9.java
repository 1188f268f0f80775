/*
 * Shows the rest screen before the ninth exercise: the upcoming exercise's title and GIF, a
 * highlighted ninth progress indicator, and a countdown of Ent06Act.timePause seconds that ends by
 * loading Exercise9Fragment. isPaused, isCanceled and timeRemaining are shared by the click
 * handlers, onPause and the timers. Handlers set the flags, and a running timer calls cancel on
 * its next 100 ms tick once either flag is set. Continuar clears both flags and starts a new timer
 * from timeRemaining. The left and right arrows go to Exercise8Fragment or Exercise9Fragment.
 * Voice announcements depend on the "voz" preference and the whistle on "pito", and both default
 * to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.Ent06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.exercise.Exercise8Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.exercise.Exercise9Fragment;

public class P9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * This is created in onCreateView and later used to queue spoken messages through initQueue.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Set by the info, pause and arrow handlers and by onPause, and cleared only by continuar.
     * Every timer tick polls it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow handlers that leave this fragment, and cleared again by continuar.
     */
    private boolean isCanceled = false;
    /**
     * The rest length in seconds. It sets the total countdown time and the divisor of the progress
     * formula.
     */
    private int duration;
    /**
     * The last remaining time a tick saw, in milliseconds. It starts at 0 and is the starting
     * value of the timer that continuar creates.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the previous exercise (the eighth); it is spoken when going back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are read from Ent06Act's static fields once, when the view is created.
        ejercicio0Name = Ent06Act.ejercicio08;
        ejercicioName = Ent06Act.ejercicio09;
        ejercicioDesc = Ent06Act.desc09;
        ejercicioGif = Ent06Act.gif09;
        ejercicioVideo = Ent06Act.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Resaltar el indicador del ejercicio actual
        ImageView elemento = view.findViewById(R.id.ejer9);
        // The ejer9 indicator gets the exercise icon, tinted red with SRC_IN, and its height is
        // raised to 100 px to mark the current position.
        elemento.setImageResource(R.drawable.ic_ejercicios);
        elemento.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = elemento.getLayoutParams();
        params.height = 100;

        // These final copies are what the info click handler puts into the Intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Opening the details pauses the rest. The timer cancels on its next tick, and
                // only continuar restarts it after the user returns.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls must read these four extra keys.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not integer text. For
        // example, "30" gives duration 30.
        duration = Integer.parseInt(Ent06Act.timePause); // duration in seconds
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips it, so it shrinks from the other side as progress
        // drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened to long. For example, 30 s gives
        // 30000 ms.
        final long totalTime = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Pausing speaks the sn_pause string only when "voz" is on.
                boolean isEnabled = sharedPref.getBoolean("voz", true);
                if (isEnabled) {
                    String sms = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sms);
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Both flags are set so any running timer cancels before Exercise8Fragment replaces this
                // fragment.
                isPaused = true;
                isCanceled = true;

                boolean isEnabled = sharedPref.getBoolean("voz", true);
                if (isEnabled) {
                    // Going back announces the previous exercise's name, not this one's.
                    String sms = ejercicio0Name;
                    ttsManager.initQueue(sms);
                }

                loadFragment(new Exercise8Fragment());
            }
        });

        ImageView adelantar = view.findViewById(R.id.right);
        adelantar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Skipping ahead to Exercise9Fragment also cancels the countdown, so onFinish cannot load Exercise9Fragment a
                // second time.
                isPaused = true;
                isCanceled = true;

                boolean isEnabled = sharedPref.getBoolean("voz", true);
                if (isEnabled) {
                    // Skipping ahead announces the upcoming exercise's name, the same text as a
                    // natural finish.
                    String sms = ejercicioName;
                    ttsManager.initQueue(sms);
                }

                loadFragment(new Exercise9Fragment());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // Continuar announces resuming, restarts the GIF and clears both flags before the
                // new timer exists, so its first tick does not cancel it.
                boolean isEnabled = sharedPref.getBoolean("voz", true);
                if (isEnabled) {
                    String sms = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sms);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer counts down from timeRemaining with the same 100 ms tick. If no
                // tick has run yet, timeRemaining is still 0.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        }
                        else {
                            // Convertir milisegundos a segundos y asignar a TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el valor del progreso en función del tiempo total y el tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Asignar el valor del progreso a la barra de progreso
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }

                    }
                    @Override
                    public void onFinish() {
                        // When this resumed countdown ends, Exercise9Fragment is loaded with no
                        // reset of the progress bar.
                        loadFragment(new Exercise9Fragment());
                    }
                };
                timer.start();
            }
        });

        // Progress is millisUntilFinished / (duration * 10), which is the percent of the rest
        // still left. With duration 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms
        // gives 50.
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Same flag check as the resumed timer. This keeps the countdown from firing
                // onFinish and loading Exercise9Fragment after the user paused or moved to another fragment.
                if (isPaused || isCanceled) {
                    cancel();
                }
                else {
                    // Convertir milisegundos a segundos y asignar a TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el valor del progreso en función del tiempo total y el tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Asignar el valor del progreso a la barra de progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }

            }
            @Override
            public void onFinish() {
                // Whistle and voice only sound on a natural finish. A timer resumed with
                // "continuar" goes straight to Exercise9Fragment without either.
                boolean isEnabled = sharedPref.getBoolean("pito", true);
                // SoundPool.playWhistle runs only when the "pito" preference is on.
                if (isEnabled) SoundPool.playWhistle(getContext());

                boolean isEnabled2 = sharedPref.getBoolean("voz", true);
                if (isEnabled2) {
                    String sms = ejercicioName;
                    ttsManager.initQueue(sms);
                }

                // The last tick may have left the bar above zero, so it is cleared before the
                // swap.
                progressBar.setProgress(0);

                loadFragment(new Exercise9Fragment());
            }
        };
        timer.start();

        return view;
    }


    // Resume the GIF animation when the fragment becomes visible
    @Override
    public void onStart() {
        super.onStart();

        // gifImageView is assigned in onCreateView, which runs before onStart. Restarting the
        // animation does not clear isPaused, so a paused countdown stays stopped until continuar.
        gifImageView.startAnimation();
    }
    // When the fragment is no longer visible to the user
    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();
    }
    // Stop the animation and pause the countdown
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Setting isPaused here stops the countdown whenever another activity, such as
        // DetailActCls, covers this fragment or the app goes to the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // This uses the hosting activity's manager and the same content_main container as
        // ActivityFrags.loadFragment, so the new fragment replaces this whole rest screen.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.replace(R.id.content_main,fragment);
        trans.commit();
    }

}
