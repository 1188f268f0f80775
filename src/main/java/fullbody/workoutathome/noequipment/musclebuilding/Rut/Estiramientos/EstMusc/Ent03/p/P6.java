/*
 * Runs the rest countdown before the exercise stored in EstMusc03's 06 entries. It reads that
 * exercise's name, description, animation and video from static fields, shows them, and counts
 * down EstMusc03.timePause seconds before replacing itself with M6. Neither countdown timer is
 * kept in a field, so the shared isPaused and isCanceled flags are the only way to stop one: each
 * tick cancels its own timer once either flag is set. Pause and onPause halt the countdown,
 * continue restarts it from timeRemaining, and the arrows jump to M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.EstMusc03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w.M6;

public class P6 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Length of the rest in seconds, parsed from EstMusc03.timePause; it is also the base of the
     * divisor that turns milliseconds into progress.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name holds the 05 exercise name, spoken when the left arrow goes back; the other
     * four describe the exercise that follows this rest.
     */
    String  ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; a running timer checks it on every tick and
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, saved on every uncancelled tick so continue can resume from it; it stays
     * 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = EstMusc03.ejercicio05;
        ejercicioName = EstMusc03.ejercicio06;
        ejercicioDesc = EstMusc03.desc06;
        ejercicioGif = EstMusc03.gif06;
        ejercicioVideo = EstMusc03.video06;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Marks this step's indicator (ejer6) with the exercise icon, a dark red tint and a layout
        // height of 100 pixels.
        ImageView ejer = view.findViewById(R.id.ejer6); ejer.setImageResource(R.drawable.ic_ejercicios); ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); ejer.getLayoutParams().height = 100;

        // The info listener sends these copies, taken once here, to the detail screen.
        LinearLayout info = view.findViewById(R.id.info); String titulo = ejercicioName; String desc = ejercicioDesc; String gif = ejercicioGif; String video = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the animation and halts the countdown at its next
                // tick; only continue resumes it, since onStart restarts the animation but not the
                // timer.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);intent.putExtra("titulo", titulo);intent.putExtra("desc", desc);intent.putExtra("gif", gif);intent.putExtra("video", video);startActivity(intent);
            }
        });

        TextView texto = view.findViewById(R.id.textPausa);texto.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer, so the view
        // is then never returned.
        duration = Integer.parseInt(EstMusc03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills from the opposite end.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager(); ttsManager.init(getContext());
        // Whole pause in milliseconds: a timePause of "20" gives 20000.
        long total = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues play unless "voz" has been saved as false.
                boolean vozActive = sharedPref.getBoolean("voz", true);if (vozActive) { final String textTTS = getResources().getString( R.string.sn_pause); ttsManager.initQueue(textTTS);}
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising isCanceled makes the running countdown cancel at its next tick, so it
                // cannot later load M6 over M5.
                isCanceled = true;
                boolean vozActive = sharedPref.getBoolean("voz", true);if (vozActive) {String textTTS = ejercicio0Name;ttsManager.initQueue(textTTS);}
                loadFragment(new M5());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The running timer is cancelled here too, so only this transaction moves on to
                // M6.
                isCanceled = true;
                boolean vozActive = sharedPref.getBoolean("voz", true);if (vozActive) {String textTTS = ejercicioName;ttsManager.initQueue(textTTS);}
                loadFragment(new M6());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean vozActive = sharedPref.getBoolean("voz", true);if (vozActive) { final String textTTS = getResources().getString( R.string.sn_weiter); ttsManager.initQueue(textTTS);}
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Fresh timer from the last saved remaining time with the same tick logic; when it
                // ends it only loads M6, without whistle or spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {if (isPaused || isCanceled) { cancel();} else {textView.setText(String.valueOf(millisUntilFinished / 1000)); int progress = (int) (millisUntilFinished / (duration * 10)); progressBar.setProgress(progress); timeRemaining = millisUntilFinished;}}
                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                };countDownTimer.start();
            }
        });

        // progress is the remaining time as a percentage of the whole pause
        CountDownTimer countDownTimer = new CountDownTimer(total, 100) {
            // The timer text rounds down to whole seconds: 14999 ms shows 14. With duration 20 the
            // divisor is 200, so 15000 ms left gives progress 75.
            @Override
            public void onTick(long millisUntilFinished) {if (isPaused || isCanceled) { cancel();} else {textView.setText(String.valueOf(millisUntilFinished / 1000)); int progress = (int) (millisUntilFinished / (duration * 10)); progressBar.setProgress(progress); timeRemaining = millisUntilFinished;}}
            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is saved as false, then the upcoming exercise
                // name is spoken.
                if ( sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getContext());}
                boolean vozActiva = sharedPref.getBoolean("voz", true);if (vozActiva) { String textTTS = ejercicioName; ttsManager.initQueue(textTTS);}
                // Clears the bar, since the last tick may leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };countDownTimer.start();

        return view;
    }

    /**
     * onPause halts the countdown through isPaused, and nothing here clears that flag, so coming
     * back restarts only the animation until continue is pressed.
     */
    @Override
    public void onStart() { super.onStart();gifImageView.startAnimation();}@Override
    public void onStop() { super.onStop();gifImageView.stopAnimation();}@Override
    public void onPause() { super.onPause();gifImageView.stopAnimation();isPaused = true;}

    /**
     * Replaces whatever is in content_main without adding to the back stack, so back does not
     * return to this rest screen; getActivity() is used directly, so the fragment must still be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
