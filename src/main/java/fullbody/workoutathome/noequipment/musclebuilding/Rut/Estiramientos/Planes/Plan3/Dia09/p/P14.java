/*
 * Runs a rest countdown before one stretching exercise and then moves on to that exercise's
 * screen. At view creation it reads the exercise name, description, gif and video from static
 * fields of Dia09, shows the title and animated gif, and starts a countdown of Dia09.timePause
 * seconds that updates every 100 ms. The buttons can pause the countdown, resume it, jump back to
 * M13, jump ahead to M14, or open a detail screen. The timers are never stopped from outside. Each
 * tick reads the shared isPaused and isCanceled flags and cancels itself when either is set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w.M14;

public class P14 extends Fragment  {
    /**
     * Name of the preceding exercise, spoken only when the Left button goes back to it. The other
     * four strings describe the exercise shown here.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set from click handlers and onPause, and read by every timer tick. Setting either one ends
     * the running countdown at its next tick, within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished that a live tick recorded. Start builds its new timer from this
     * value, so a resumed countdown carries on where the cancelled one stopped.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise 13 is held only so the Left button can announce it; everything displayed comes
        // from the index-14 fields.
        ejercicio0Name = Dia09.ejercicio13;
        ejercicioName = Dia09.ejercicio14;
        ejercicioDesc = Dia09.desc14;
        ejercicioGif = Dia09.gif14;
        ejercicioVideo = Dia09.video14;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this sets the icon to 100 px tall whatever the screen
        // density.
        imageView.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout ejercicio = (LinearLayout) view.findViewById(R.id.info);
        // Stops the gif and pauses the countdown before opening the detail screen, so the rest
        // time does not run out while that activity is in front. The user resumes with Start.
        ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent launchNewIntent = new Intent(getContext(), DetailActCls.class);
                launchNewIntent.putExtra("titulo", titu);
                launchNewIntent.putExtra("desc", des);
                launchNewIntent.putExtra("gif", g);
                launchNewIntent.putExtra("video", v);
                startActivity(launchNewIntent);
            }
        });
        TextView textPausa= view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is read as whole seconds. Integer.parseInt throws NumberFormatException if the
        // string is not a plain integer.
        duration = Integer.parseInt(Dia09.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flips the bar so it drains toward the opposite end as the time falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed in int and then widened, for example 30 seconds gives 30000 ms.
        final long TIME_IN_MILLISECONDS = duration * 1000;

        final ImageView Pause = (ImageView) view.findViewById(R.id.pausa);
        Pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so speech is on unless it was explicitly
                // turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
                }
            }
        });

        // Sets both flags so the live timer cancels itself, speaks the previous exercise's name,
        // and replaces this screen with M13.
        final ImageView Left = (ImageView) view.findViewById(R.id.left);
        Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);

                }
                loadFragment(new M13());
            }
        });
        final ImageView Right = (ImageView) view.findViewById(R.id.right);
        // Skips the rest of the countdown and goes straight to M14, announcing the upcoming
        // exercise.
        Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        final ImageView Start = (ImageView) view.findViewById(R.id.continuar);
        Start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both flags and starts a fresh timer, because the earlier one has already
                // cancelled itself on a tick and cannot be restarted.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down from the saved timeRemaining. Its onFinish only navigates to M14,
                // with no whistle or spoken name, unlike the first timer's onFinish.
                new CountDownTimer(timeRemaining, 100) { // adjust the milli seconds here
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled){
                            cancel();
                        }else{
                            textView.setText("" + millisUntilFinished / 1000);
                            // Gives the percentage of rest time left. With duration 30 the divisor
                            // is 300, so 30000 ms gives 100, 15000 gives 50 and 0 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

    // The first countdown starts as soon as the view is built, with no button press needed.
    new CountDownTimer(TIME_IN_MILLISECONDS, 100) { // adjust the milli seconds here

        @Override
        public void onTick(long millisUntilFinished) {

            if(isPaused || isCanceled){
                cancel();
            }else{
                textView.setText("" + millisUntilFinished / 1000);
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }
        }

        @Override
        public void onFinish() {

            // The "pito" preference, also on by default, decides whether the whistle sounds when
            // the rest ends.
            if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());
            }
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicioName);
            }
            // Empties the bar before this screen is replaced by M14.
            progressBar.setProgress(0);
            loadFragment(new M14());
        }
    }.start();

    return view;
}
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. The countdown stays stopped until Start is pressed.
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
        // Pausing the fragment also pauses the countdown, so the rest time does not elapse in the
        // background.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main without adding to the back stack, so Back does
     * not return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
