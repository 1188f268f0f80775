/*
 * Counts down the rest before the second exercise listed in Dia08 and shows that exercise's name
 * and GIF while it runs. The exercise data is copied from static fields of Dia08, and the pause
 * length comes from Dia08.timePause. The fields isPaused, isCanceled and timeRemaining are shared
 * by the buttons, onPause and every CountDownTimer started here. Each timer checks the two flags
 * on every 100 ms tick and cancels itself once either is set. Resume starts a new timer from
 * timeRemaining. Every exit goes through loadFragment, and voice cues and the whistle play only
 * when the "voz" and "pito" preferences allow them.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.fragments.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w.M2;

/**
 * Pause screen shown before the second exercise of this day. It counts down the pause length, then
 * replaces itself with M2; the arrows jump to ExerciseFragment or M2 at once.
 */
public class P2 extends Fragment {


    /**
     * Created and initialised in onCreateView; every voice cue on this screen is queued through
     * this one instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Name of the exercise before this pause (Dia08.ejercicio01), spoken when the left arrow goes
     * back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds. It must be positive, because every tick divides by
     * duration*10.
     */
    private int duration;
    private TextView textView;
    /**
     * Once true, the next tick of any running timer cancels that timer instead of updating the
     * timer text and progress bar.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; resume restarts from here. It is still
     * 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        final View view = rootView;
        // The exercise data is read once, when the view is built, so later changes to Dia08's
        // static fields do not reach this screen.
        ejercicio0Name = Dia08.ejercicio01;
        ejercicioName = Dia08.ejercicio02;
        ejercicioDesc = Dia08.desc02;
        ejercicioGif = Dia08.gif02;
        ejercicioVideo = Dia08.video02;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Marks the ejer2 indicator with the exercise icon tinted dark red; the layout-params
        // height is in pixels.
        ImageView imageViewSet = view.findViewById(R.id.ejer2);
        imageViewSet.setImageResource(R.drawable.ic_ejercicios);
        imageViewSet.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageViewSet.getLayoutParams().height = 100;

        // Final local copies let the anonymous listener below put these values into the intent
        // extras.
        final String titu = ejercicioName, des= ejercicioDesc, g= ejercicioGif, v= ejercicioVideo;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen sets isPaused, so the countdown stops at its next
                // tick; after returning, the user must tap resume.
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

        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors which end of the bar the fill starts from.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a 30 s pause this gives 30000 ms.
        long countDownMS = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only stops the GIF and sets the flag; the running timer cancels itself
                // at its next tick, leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true; // Set the paused flag to true
                if(sharedPref.getBoolean("voz", true) ) {
                    String textPausa2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa2);
                }
            }
        });
        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the running timer stops touching this
                // fragment's views.
                isPaused = true; // Set the paused flag to true
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true) ) {
                    String ejercicioAct = ejercicio0Name;
                    ttsManager.initQueue(ejercicioAct);
                }
                // The left arrow returns to ExerciseFragment after speaking the previous
                // exercise's name.
                loadFragment(new ExerciseFragment());

            }
        });
        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Set the paused flag to true
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true) ) {
                    String ejercicioAct = ejercicioName;
                    ttsManager.initQueue(ejercicioAct);
                }
                loadFragment(new M2());

            }
        });
        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true) ) {
                    String textPausa2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textPausa2);
                }
                gifImageView.startAnimation();
                isPaused = false; // Set the paused flag to false
                isCanceled = false;
                // Continues from timeRemaining instead of restarting the full pause; pausing again
                // stops this timer through the same flag check.
                long countDownMS = timeRemaining; // Use the remaining time instead of duration
                new CountDownTimer(countDownMS, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer: with a 30 s pause, 12000 ms left
                            // gives 12000 / 300 = 40.
                            int progress = (int)(millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress );
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }
                    // Unlike the first timer's finish, this one plays no whistle or voice cue and
                    // does not reset the bar before loading M2.
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        new CountDownTimer(countDownMS, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole pause
                    int progress = (int)(millisUntilFinished/(duration*10));
                    // Example: with duration 30, 30000 ms left gives 100 and 15000 ms gives 50.
                    progressBar.setProgress(progress );
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name of the next exercise each play only if their
                // preference is on; both default to on when unset.
                if(sharedPref.getBoolean("pito", true) ) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicioAct = ejercicioName;
                    ttsManager.initQueue(ejercicioAct);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown stays stopped until resume is tapped, because
        // onPause set isPaused.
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
        // When the screen is left, this flag makes the running timer cancel itself at its next
        // tick.
        isPaused = true; // Set the paused flag to true
    }

    /**
     * Replaces whatever the activity shows in content_main with the given fragment. The fragment
     * must still be attached, since getActivity() returns null otherwise, and commit() schedules
     * the change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
}
