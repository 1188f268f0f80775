/*
 * Shows a countdown rest screen before an exercise read from Dia25's static fields. It displays
 * the title and GIF of the ninth entry and counts Dia25.timePause seconds down on a text view and
 * a rotated progress bar, then replaces itself with M9. Click handlers, lifecycle callbacks and
 * the countdown timers coordinate only through the shared flags isPaused and isCanceled and the
 * field timeRemaining. Each timer checks the flags on every tick and cancels itself once either is
 * set. Continue resumes by starting a new timer from timeRemaining. The left and right arrows load
 * M8 or M9 directly, and the info panel opens DetailActCls.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.exercise.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, an arrow or onPause; only continue resets it, so reopening the
     * screen does not restart a stopped countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in ms recorded by a tick; zero before any tick has updated it.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,ejercicioVideo;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The back arrow speaks ejercicio0Name, taken from the eighth entry; the other fields
        // describe the ninth exercise shown on this screen.
        ejercicio0Name = Dia25.ejercicio08;
        ejercicioName = Dia25.ejercicio09;
        ejercicioDesc = Dia25.desc09;
        ejercicioGif = Dia25.gif09;
        ejercicioVideo = Dia25.video09;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The icon for this step is tinted red and its layout height is set to 100 pixels.
        ImageView ejerImg = view.findViewById(R.id.ejer9);
        ejerImg.setImageResource(R.drawable.ic_ejercicios);
        ejerImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);


        ViewGroup.LayoutParams layoutParams = ejerImg.getLayoutParams();
        layoutParams.height = 100; // Cambiar la altura



        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details pauses the countdown and passes title, description, GIF and video as
        // extras under titulo, desc, gif and video.
        info.setOnClickListener(view1 -> {
            // Detiene la animación del GIF y del ProgressBar
            gifImageView.stopAnimation();
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            //add data un send
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);

        });


        TextView textAnuncio = view.findViewById(R.id.textPausa);
        textAnuncio.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause throws NumberFormatException here; a zero value would make
        // duration * 10 a zero divisor in onTick, so it must be positive.
        duration = Integer.parseInt((Dia25.timePause));
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar so its fill shrinks from the other end as time
        // runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Use a final variable for duration
        final long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause sets only isPaused, not isCanceled, and stops the GIF; the running timer stops at
        // its next tick, leaving timeRemaining ready for continue.
        pausa.setOnClickListener(view12 -> {
            gifImageView.stopAnimation();
            isPaused = true;


            if (sharedPref.getBoolean("voz", true)) {
                String speech = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(speech);
            }
        });

        ImageView leftArrow = view.findViewById(R.id.left);
        // Setting isCanceled together with isPaused makes the running timer cancel before its
        // onFinish can load M9 on top of the arrow's own navigation.
        leftArrow.setOnClickListener(v1 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String nombreDis = ejercicio0Name;
                ttsManager.initQueue(nombreDis);
            }

            Fragment fragment = new M8();
            loadFragment(fragment);
        });

        ImageView rightArrow = view.findViewById(R.id.right);
        rightArrow.setOnClickListener(v2 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String nombreDis = ejercicioName;
                ttsManager.initQueue(nombreDis);
            }
            Fragment fragment = new M9();
            loadFragment(fragment);
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Continue speaks a resume cue, clears both flags and starts a new timer from the stored
        // timeRemaining. Its onFinish loads M9 directly and skips the whistle and the spoken name.
        continuar.setOnClickListener(view13 -> {
            if (sharedPref.getBoolean("voz", true)) {
                String speech = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(speech);
            }
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;


            final long timeRemaining = this.timeRemaining;
            CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel(); // Cancelar el temporizador si isCanceled es verdadero
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // With duration 20 the divisor is 200, so progress runs from 20000 / 200 =
                        // 100 down to 0; casting to int drops any fraction.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        P9.this.timeRemaining = millisUntilFinished;
                    }
                }

                public void onFinish() {
                    Fragment fragment = new M9();
                    loadFragment(fragment);

                }
            };
            countDownTimer.start();
        });

        // The first timer starts right away when the view is created, asking for ticks every 100
        // ms over the full rest duration.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The seconds shown are floored, so 950 ms left displays as 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    P9.this.timeRemaining = millisUntilFinished;
                }
            }

            // Normal completion whistles when "pito" is true or absent and speaks the exercise
            // name when "voz" is true or absent. It then empties the bar and loads M9.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreDis = ejercicioName;
                    ttsManager.initQueue(nombreDis);
                }
                progressBar.setProgress(0);

                Fragment fragment = new M9();
                loadFragment(fragment);

            }
        };
        countDownTimer.start();


        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; because isPaused is untouched, a countdown stopped earlier
        // stays stopped until continue is tapped.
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
        // Leaving the foreground raises isPaused so the active timer cancels at its next tick.
        isPaused = true;
    }


    // metodo para pasar entre fragments
    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() supplies the fragment manager; replace
        // puts the new fragment in content_main in place of this one.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
