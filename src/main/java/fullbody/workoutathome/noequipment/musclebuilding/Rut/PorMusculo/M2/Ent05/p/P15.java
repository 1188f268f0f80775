/*
 * Runs a rest countdown before the next exercise. It loads that exercise's name, description, GIF
 * and video from static fields of M2_5Activity, then counts down M2_5Activity.timePause seconds on
 * a progress bar and a text view. Every tick checks the shared isPaused and isCanceled flags, so
 * the pause, info and arrow handlers stop a countdown just by setting them. The continue button
 * starts a new countdown from the saved timeRemaining. When a countdown ends or an arrow is
 * pressed, loadFragment swaps M14 or M15 into the activity's content area; spoken prompts and the
 * whistle follow the "voz" and "pito" preferences, both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.M2_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.w.M15;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Set by the pause button, the info panel, the arrows and onPause; while true, the next tick
     * of whichever countdown is running cancels it instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons before they navigate away, so a pending tick cancels instead of
     * touching this fragment's views; the continue button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue button starts its countdown from
     * this value, which stays 0 if no such tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in whole seconds, parsed from M2_5Activity.timePause; it also scales the
     * progress calculation.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Spoken when the left arrow loads M14, while ejercicioName is spoken for the right arrow and
     * at the end of the first countdown.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The activity's static fields are read once for each view creation, so later changes to
        // them are not seen until the view is recreated.
        ejercicio0Name = M2_5Activity.ejercicio14;
        ejercicioName = M2_5Activity.ejercicio15;
        ejercicioDesc = M2_5Activity.desc15;
        ejercicioGif = M2_5Activity.gif15;
        ejercicioVideo = M2_5Activity.video15;


        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously; onStart and the continue button start its animation,
        // and the pause paths stop it.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView image = view.findViewById(R.id.ejer15);
        image.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but fills it with the dark red colour, marking the ejer15
        // indicator.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams paramssImg = image.getLayoutParams();
        // LayoutParams heights are in pixels, so the indicator becomes 100 px tall; the existing
        // params object is changed before the view is first laid out.
        paramssImg.height = 100;

        // These are effectively final local copies, so the anonymous info listener can capture
        // them.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout theTextView = view.findViewById(R.id.info);
        // Opening the detail screen first pauses the GIF and the countdown; onPause also sets
        // isPaused, so the countdown does not resume on return until continue is pressed.
        theTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent ani = new Intent(getContext(), DetailActCls.class);

                ani.putExtra("titulo",titulo);
                ani.putExtra("desc",desc);
                ani.putExtra("gif",gif);
                ani.putExtra("video",video);
                startActivity(ani);
            }
        });
        // textPausa keeps the "preparate" label; textView is then pointed at the timer view, which
        // every later tick writes to.
        textView = view.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(M2_5Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it drains from the opposite side as the
        // progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "45" gives 45000 ms.
        long durationInMillis = duration * 1000;

        ImageView imagePause = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running countdown cancels itself on its next tick, and
        // timeRemaining keeps the last value shown.
        imagePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String sntGym = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sntGym);
                }
            }
        });

        ImageView imageleft = view.findViewById(R.id.left);
        // Both flags are set before the fragment is replaced, so any tick that still arrives
        // cancels instead of updating views.
        imageleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String ejeName = ejercicio0Name;
                    ttsManager.initQueue(ejeName);
                }
                loadFragment(new M14() );
            }
        });

        ImageView imageright = view.findViewById(R.id.right);
        imageright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String ejeName = ejercicioName;
                    ttsManager.initQueue(ejeName);
                }
                loadFragment(new M15() );
            }
        });

        ImageView imagecontinue = view.findViewById(R.id.continuar);
        // Continue starts a fresh countdown from timeRemaining, with the same 100 ms tick, instead
        // of resuming the old one; the flags are cleared first so its ticks are not cancelled at
        // once.
        imagecontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String sntGym = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sntGym);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full rest: with duration 45, 45000
                            // ms remaining gives 45000 / 450 = 100, and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // A countdown started by continue only moves on to M15 when it finishes, with
                    // no whistle and no spoken name.
                    public void onFinish() {
                        loadFragment(new M15() );
                    }
                };

                timer.start();


            }
        });


        // Configura el temporizador
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The display shows whole seconds rounded down, so 1500 ms shows as 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every active tick so that a later continue can resume from this
                    // point.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name are each skipped when their preference is off;
                // progress is reset to 0 before M15 is loaded.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String ejeName = ejercicioName;
                    ttsManager.initQueue(ejeName);
                }
                progressBar.setProgress(0);
                loadFragment(new M15() );
            }
        };

// Inicia el temporizador
        timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again, but the countdown stays
        // paused until continue is pressed.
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
        // Pausing the fragment, for example when the detail screen opens, also halts the countdown
        // through the flag.
        isPaused = true;
    }



    /**
     * Replaces whatever fragment is in content_main with the given one and commits; the fragment
     * must still be attached, since getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
