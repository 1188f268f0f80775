/*
 * Runs the rest countdown shown before the ninth exercise of the Dia27 routine, with that
 * exercise's name, description, GIF and video taken from static fields of Dia27 and the rest
 * length in seconds from Dia27.timePause. onCreateView builds the screen and starts a 100 ms
 * ticking timer that writes the seconds label, the progress bar and timeRemaining. Pausing,
 * opening details, skipping and leaving the screen only raise isPaused or isCanceled, which the
 * timer checks on each tick to cancel itself. Continue starts a new timer from timeRemaining, and
 * finishing or skipping swaps the fragment in content_main through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.screens.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.screens.M9;

public class P9 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    private TTSManager ttsManager = null;

    /**
     * Checked by both timers on every tick: a true value in either flag makes that timer cancel
     * itself at its next tick, up to 100 ms after the flag is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Last unpaused remaining time in milliseconds; it is the starting length of the timer that
     * continue creates, so 4200 ms left at a pause resumes as a 4200 ms countdown.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name from slot 08 is kept only so the back button can announce the previous
        // exercise.
        ejercicio0Name = Dia27.ejercicio08;
        ejercicioName = Dia27.ejercicio09;
        ejercicioDesc = Dia27.desc09;
        ejercicioGif = Dia27.gif09;
        ejercicioVideo = Dia27.video09;

//        ficha técnica
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText((ejercicioName));

//        ficha técnica
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

//        ficha técnica order
        ImageView iv = root.findViewById(R.id.ejer9);
        // The ejer9 marker alone is tinted dark red and given a height of 100 pixels, not dp,
        // before layout.
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.height = 100;

        final String titulode = ejercicioName;
        final String descde = ejercicioDesc;
        final String gifde = ejercicioGif;
        final String videode = ejercicioVideo;
        final LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        // The detail screen pauses the countdown via isPaused; on return the timer stays stopped
        // until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulode);
                intent.putExtra("desc", descde);
                intent.putExtra("gif", gifde);
                intent.putExtra("video", videode);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText((R.string.preparate));

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause holds whole seconds as text, and
        // a zero value would leave the progress formula with a zero divisor.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain toward the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest length in milliseconds, e.g. "15" becomes 15000.
        long doscientos = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        // Only the flag changes; the timer cancels on its next tick, keeping timeRemaining at the
        // last value shown, and the notice is spoken only while "voz" is true, its default.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stop the animation
                gifImageView.stopAnimation();

                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String somethings = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(somethings);
                }

            }
        });


        ImageView left = root.findViewById(R.id.left);
        // Raising both flags first keeps the still-running countdown from reaching onFinish and
        // loading a second fragment after this one is replaced.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String exer = ejercicio0Name;
                    ttsManager.initQueue(exer);
                }

                // Back announces the previous exercise name and loads M8.
                loadFragment(new M8());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String exer = ejercicioName;
                    ttsManager.initQueue(exer);
                }

                // Forward announces this screen's exercise name, as a normal finish would, and
                // loads M9.
                loadFragment(new M9());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        // Clears both flags and starts another timer from timeRemaining; the original timer
        // already cancelled itself when it saw the pause.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)){
                    String somethings = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(somethings);
                }

                // Start the animation
                gifImageView.startAnimation();

                isPaused = false;

                isCanceled = false;

                long wowe = timeRemaining;

        // Same tick handling as the main timer, but its finish only loads M9, with no whistle and
        // no spoken name.
        new CountDownTimer(wowe, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                loadFragment(new M9());

            }
        }.start();

            }
        });

        // Main countdown, started when the view is created and ticking every 100 ms until a flag
        // stops it or time runs out.
        new CountDownTimer(doscientos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 15, 9000 ms left gives 9000 / 150 = 60 for the bar and 9000 /
                    // 1000 = 9 for the label.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Normal end: the whistle plays when "pito" is true and the exercise name is spoken
            // when "voz" is true, both by default, then the bar is emptied and M9 loaded.
            public void onFinish() {
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String exer = ejercicioName;
                    ttsManager.initQueue(exer);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return root;
    }

    /**
     * Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
     * pressed.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Start the animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop the animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop the animation
        gifImageView.stopAnimation();

        // Stops the countdown on leaving the screen, just like the pause button, so no fragment
        // swap fires while in the background.
        isPaused = true;

    }

    /**
     * Swaps the given fragment into content_main; getActivity requires this fragment to be
     * attached, and commit schedules the transaction rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
