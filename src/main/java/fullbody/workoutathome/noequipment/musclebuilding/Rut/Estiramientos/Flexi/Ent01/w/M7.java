package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.FlexEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.p.P8;

public class M7 extends Fragment {


    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration;
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The five values come from the static fields numbered 07 in FlexEnt01, and the next
        // exercise's name from 08. M8 and M9 repeat this with the numbers shifted by one.
        ejercicio = FlexEnt01.ejercicio07;
        desc = FlexEnt01.desc07;
        gif = FlexEnt01.gif07;
        video = FlexEnt01.video07;
        ejercicioNext = FlexEnt01.ejercicio08;

        TextView titulo=view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These copies are what the info click listener puts into the Intent extras for
        // DetailActCls.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejercicioImageView = view.findViewById(R.id.ejer7);
        ejercicioImageView.setImageResource(R.drawable.ic_tool_8);

        // Obtén el LayoutParams actual
        ViewGroup.LayoutParams params = ejercicioImageView.getLayoutParams();

        // Establece la altura deseada en píxeles
        int alturaEnPixeles =100;
        // The height is in raw pixels, not dp, so the icon's size on screen changes with display
        // density.
        params.height = alturaEnPixeles;


        // Clase de ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so any running countdown cancels itself on its
        // next tick. The user has to press Start to resume.
        info.setOnClickListener(view1 -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent activityIntent = new Intent(getContext(), DetailActCls.class);
            activityIntent.putExtra("titulo", titu);
            activityIntent.putExtra("desc", des);
            activityIntent.putExtra("gif", g);
            activityIntent.putExtra("video", v);
            startActivity(activityIntent);
        });

        // TTS Voice
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Duration
        duration = Integer.parseInt(FlexEnt01.timeSerie);

        // Listener Start
        ImageView start = view.findViewById(R.id.continuar);
        // Start clears both flags and builds a new timer from the stored timeRemaining. The old
        // timer is never resumed; it has already cancelled itself on seeing a flag.
        start.setOnClickListener(view3 -> {

            gifImageView.startAnimation();

            isPaused = false;
            isCanceled = false;

            // Resume from the time left when the timer was stopped
            long timeRemaining = this.timeRemaining;

// Create a CountDownTimer with the remaining time
            new CountDownTimer(timeRemaining, 100) {
                // Pause and cancel work only by polling: the timer checks the flags on every 100
                // ms tick and cancels itself. The countdown can therefore run up to one tick after
                // a flag is set.
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        // Update your UI with the countdown timer value (millisUntilFinished)

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Calculate progress based on the remaining time
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Store the remaining time so the timer can be resumed
                        M7.this.timeRemaining = millisUntilFinished;
                    }
                }

                public void onFinish() {
                    // Update your UI to indicate that the timer has finished

                    onCountdownFinish();
                }
            }.start();

            if (sharedPref.getBoolean("voz", true)) {

                String sn_weiter = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(sn_weiter);
            }

        });

        // Listener Pause
        ImageView pause = view.findViewById(R.id.pausa);

        pause.setOnClickListener(view2 -> {

            gifImageView.stopAnimation();

            if (sharedPref.getBoolean("voz", true)) {

                String sn_pause = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(sn_pause);
            }

            isPaused = true;

        });

        //Listener <<
        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(view4 -> {

            // isCanceled stops this fragment's timer before the replacement, so its onFinish
            // cannot also trigger a fragment change.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String exItem = getResources().getString(R.string.pausa);
                exItem += ejercicio;
                ttsManager.initQueue(exItem);
            }

            // Back goes to P7 and announces the current exercise, not the previous one.
            loadFragment(new P7());
        });

        //Listener >>
        ImageView right = view.findViewById(R.id.right);

        // Skip does the same as a natural finish, but without the whistle.
        right.setOnClickListener(view5 -> {

            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {

                String exItem = getResources().getString(R.string.pausa);
                exItem += ejercicioNext;
                ttsManager.initQueue(exItem);
            }

            loadFragment(new P8());
        });

        // Progress Circle
        progressBar = view.findViewById(R.id.progressBar);

        // Rotate the ProgressBar by 180 degrees
        progressBar.setRotation(180);

        // TextView
        textView = view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // init runs before the first timer is started, and it must run before any listener can
        // call initQueue.
        ttsManager.init(getContext());

        // The first run starts automatically for the full duration. timeRemaining is updated on
        // every tick, so a later Start resumes from the last tick.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update your UI with the countdown timer value (millisUntilFinished)

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate progress based on the remaining time
                    int progress =  (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Store the remaining time so the timer can be resumed
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Update your UI to indicate that the timer has finished

                onCountdownFinish();
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Retoma la animación cuando el fragmento se inicia
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación cuando el fragmento se detiene
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pausa la animación cuando el fragmento se pausa
        // Leaving the foreground sets isPaused, so the timer stops itself. Coming back does not
        // restart it; the user must press Start.
        isPaused = true;
    }

    /**
     * This is reached only when a timer runs out without being flagged. It plays the whistle,
     * announces the next exercise, and moves to P8.
     */
    private void onCountdownFinish() {
        // This method will be called when the countdown timer finishes
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        // Announce the next exercise
        if (sharedPref.getBoolean("voz", true)) {
            String exItem = getResources().getString(R.string.pausa);
            exItem += ejercicioNext;
            ttsManager.initQueue(exItem);
        }

        loadFragment(new P8());
    }

    // Method to change the current fragment
    public void loadFragment(Fragment fragment) {
        // Obtener el administrador de fragmentos y comenzar una transacción
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplazar el fragmento actual con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // Commit the transaction
        transaction.commit();
    }

}
