/*
 * Counts down CoolEnt05.timePause seconds while showing the title, GIF and details of the entry
 * from CoolEnt05's 09 fields, then replaces itself in R.id.content_main with M9. The countdown
 * started in onCreateView is stopped only indirectly. Pause, info, onPause and the left/right
 * buttons set isPaused or isCanceled, and the timer cancels itself on its next 100 ms tick.
 * Continue launches a fresh timer from timeRemaining. Voice cues through TTSManager depend on the
 * "voz" preference, and the end whistle on "pito"; both default to true when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.CoolEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.exercise.M9;

public class P9 extends Fragment {
    /**
     * Set from CoolEnt05 in onCreateView. ejercicio0Name is spoken only by the left button; the
     * others describe the entry on screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Checked by every tick of whichever timer is running. isPaused allows a later resume, and
     * isCanceled marks navigation away.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value written by an active tick, used as the starting point for
     * continue. It is 0 before the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Left announces ejercicio08's value, while the title, GIF, description and video come
        // from the 09 set.
        ejercicio0Name = CoolEnt05.ejercicio08;
        ejercicioName = CoolEnt05.ejercicio09;
        ejercicioDesc = CoolEnt05.desc09;
        ejercicioGif = CoolEnt05.gif09;
        ejercicioVideo = CoolEnt05.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer9 view with the ic_ejercicios icon tinted color_rojo_dark and a height of
        // 100 pixels.
        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final locals captured by the info listener for the intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();

                // Flags the countdown as paused so it stays stopped after DetailActCls closes,
                // until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when timePause is not a decimal integer, aborting view
        // creation.
        duration = Integer.parseInt(CoolEnt05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the other end as progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar o temporizador sem pausa
        final long countDownTime = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // No direct cancel here: the running timer reads this flag on its next tick,
                // cancels, and leaves timeRemaining where it was.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled alongside isPaused stops the old timer before its onFinish
                // could load M9 over M8.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String string1 = ejercicio0Name;
                    ttsManager.initQueue(string1);
                }

                // Announces ejercicio0Name, then replaces this fragment with M8.
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String string1 = ejercicioName;
                    ttsManager.initQueue(string1);
                }

                // Announces ejercicioName, then skips the rest of the countdown straight to M9.
                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }

                gifImageView.startAnimation();

                // Both flags are cleared first; a set flag would make the new timer cancel on its
                // first tick.
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining rather than duration. Its onFinish only loads M9, with
                // no whistle or voice cue.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Yields the percentage of time left: duration 20 and 5000 ms left
                            // give 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // This initial timer runs the full duration; once a flag stops it, only continue can
        // resume the count.
        new CountDownTimer(countDownTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 999 ms left shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    String string1 = ejercicioName;
                    ttsManager.initQueue(string1);
                }

                // Empties the bar, which the last tick usually left above 0, before moving on.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the GIF; the countdown resumes only through the continue button.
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
        // Any pause of the fragment also halts the countdown on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into the host activity's R.id.content_main. The commit is
        // scheduled rather than run immediately.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
