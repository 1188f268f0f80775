/*
 * Runs a rest countdown between two exercises, showing the upcoming exercise's name and animated
 * GIF and then replacing itself with the M9 fragment when the time runs out. The pause length,
 * names and media are read from static fields of Ent12Activity when the view is built. The
 * countdown timers and the click handlers share the isPaused, isCanceled and timeRemaining fields.
 * A running timer stops itself on its next tick once either flag is set, and the continue button
 * starts a new timer from the last recorded remaining time. The left and right buttons leave early
 * to M8 or M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.Ent12Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.w.M9;

/**
 * The countdown shows whole seconds and a progress value that runs from 100 down to 0 over the
 * full pause.
 */
public class ExercisePauseFragment3 extends Fragment {

    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the millisecond count from the last tick that ran while not paused, so a resumed
     * countdown starts where the previous one stopped.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name comes from the 08 slot and is spoken when going back. Every other value
        // here comes from the 09 slot and describes the exercise shown after the pause.
        ejercicio0Name = Ent12Activity.ejercicio08;
        ejercicioName = Ent12Activity.ejercicio09;
        ejercicioDesc = Ent12Activity.desc09;
        ejercicioGif = Ent12Activity.gif09;
        ejercicioVideo = Ent12Activity.video09;
        // These final copies are captured by the info click handler and sent as extras to
        // DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicio = view.findViewById(R.id.ejer9);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // This value is in raw pixels, not dp.
        params.height = 100; // Establecer el tamaño deseado

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting this flag stops the countdown at its next tick while the detail screen
                // is open.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        final TextView textPausa = view.findViewById(R.id.textPausa);
        String pPrep = view.getResources().getString(R.string.preparate);
        textPausa.setText(pPrep);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string. A positive value is
        // needed, because the progress step below divides by duration * 10.
        duration = Integer.parseInt(Ent12Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is flipped so it drains toward the opposite side as the progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a pause of 30 gives 30000 ms.
        long totalTimeInMilliSeconds = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Only stops the timer. The remaining time is already stored in timeRemaining for
                // the continue button.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    String on = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(on);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled makes the running timer cancel on its next tick, so its
                // onFinish cannot load M9 after this fragment has already been replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String rep = ejercicio0Name;
                    ttsManager.initQueue(rep);
                }

                Fragment fr = new M8();
                loadFragment(fr);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String rep = ejercicioName;
                    ttsManager.initQueue(rep);
                }

                Fragment fr = new M9();
                loadFragment(fr);
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speech is on by default when the "voz" preference has never been set.
                if(sharedPref.getBoolean("voz", true)){
                    String on = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(on);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // If no tick has run yet, this is 0.
                long remainingTime = timeRemaining;

                // This resumed timer only swaps to M9 when it finishes. It does not play the
                // whistle or speak, unlike the first timer.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Tapping pause again stops this timer the same way as the first one, so
                        // repeated pause and resume cycles keep working from timeRemaining.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as the first timer. With duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } }

                    @Override
                    public void onFinish() {
                        Fragment newFragment = new M9();
                        loadFragment(newFragment);
                    }
                }.start();
            }
        });

        // Ticks every 100 ms. Each tick first checks the flags, so a pause takes effect within one
        // tick.
        new CountDownTimer(totalTimeInMilliSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates the count, so 29999 ms shows as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Because duration * 10 is one percent of the total in ms, the result is the
                    // share left as a percentage. For example, 30000 / 300 = 100 at the start.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every tick so the continue button can resume from the last shown
                    // value.
                    timeRemaining = millisUntilFinished;
                } }

            @Override
            public void onFinish() {
                // The whistle is controlled by the "pito" preference and the spoken next exercise
                // name by "voz". Both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    String rep = ejercicioName;
                    ttsManager.initQueue(rep);
                }

                // Set to zero explicitly, because the last tick can fire before the count reaches
                // zero.
                progressBar.setProgress(0);
                Fragment newFragment = new M9();
                loadFragment(newFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. The countdown stays stopped until continue is tapped.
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
        // Leaving the screen stops the countdown at its next tick. It stays stopped until the user
        // taps continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in the activity's content_main container without adding it to the
        // back stack, so back does not return to this pause.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
