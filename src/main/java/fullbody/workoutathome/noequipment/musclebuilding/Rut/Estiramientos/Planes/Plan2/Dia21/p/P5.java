/*
 * Runs the timed rest screen that leads into the exercise stored in Dia21's 05 fields, taking its
 * name, description, GIF and video from Dia21 statics. onCreateView shows the title and GIF, marks
 * the ejer5 indicator, reads the pause length from Dia21.timePause and starts a countdown that
 * refreshes a seconds label and a rotated progress bar. On finish it can whistle and speak the
 * name, then replaces itself with M5. Pause, info and onPause set isPaused, left and right also
 * set isCanceled, and continuar clears both and starts a new timer from timeRemaining; each timer
 * checks the flags on every tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.w.M5;

public class P5 extends Fragment {
    /**
     * Pause length in seconds; duration * 10 is the divisor that turns milliseconds left into a 0
     * to 100 progress value.
     */
    private int duration;
    /**
     * ejercicio0Name comes from Dia21.ejercicio04 and is used only by the back button; the rest
     * come from Dia21's 05 fields.
     */
    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicio0Name, ejercicioVideo;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Any true value makes the running timer stop on its next tick; it is also set when the
     * details screen opens.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two navigation buttons before replacing this fragment, and lowered by
     * continuar.
     */
    private boolean isCanceled = false;
    /**
     * Updated every active tick; continuar starts its timer from this value, so a paused countdown
     * keeps its remaining time.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once per onCreateView; the view does not follow later changes to these Dia21
        // statics.
        ejercicio0Name = Dia21.ejercicio04;
        ejercicioName = Dia21.ejercicio05;
        ejercicioDesc = Dia21.desc05;
        ejercicioGif = Dia21.gif05;
        ejercicioVideo = Dia21.video05;

        final TextView ejName = (TextView)view.findViewById(R.id.titulo);
        ejName.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);



        // Tints the ejer5 indicator red through SRC_IN, which keeps the icon's alpha and replaces
        // its colour.
        ImageView ejer1 = (ImageView)view.findViewById(R.id.ejer5);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);


        // Pixel height, not dp; the params are changed before the view is attached, so the new
        // height is used at first layout.
        ViewGroup.LayoutParams layoutParams = ejer1.getLayoutParams();
        layoutParams.height = 100;


        // Effectively constant copies captured by the info listener below.
        final String ejercicioNombre = ejercicioName;

        final String ejercicioDeta = ejercicioDesc;

        final String ejercicioGift = ejercicioGif;

        final String ejercicioVideos = ejercicioVideo;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused means that on returning from DetailActCls
                // the countdown stays stopped until continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioNombre);
                intent.putExtra("desc", ejercicioDeta);
                intent.putExtra("gif", ejercicioGift);
                intent.putExtra("video", ejercicioVideos);
                startActivity(intent);
            }
        });

        TextView textViewPause = view.findViewById(R.id.textPausa);
        textViewPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw, so the view is never returned. Example:
        // "20" gives horas 20 and timer 20000 ms.
        int horas = Integer.parseInt(Dia21.timePause);
        final long timer = (horas * 1000);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty toward the opposite end as the value drops.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        duration = horas;


        // With duration 20 the divisor is 200: 20000 ms left gives 100, 5000 ms gives 25, and the
        // label shows 5.
        new CountDownTimer(timer, 100) {

            public void onTick(long millisUntilFinished) {
                // The timer object is not stored anywhere, so stopping it is done from inside its
                // own onTick when a flag is seen.
                if (isPaused != true && isCanceled != true) {
                    textView.setText("" + millisUntilFinished / 1000);
                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // Preferences default to true, so whistle and speech are on until the user saves
                // otherwise.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }


                // Clears the bar before the swap, since the last tick can leave it slightly above
                // zero.
                progressBar.setProgress(0);

                Fragment fragment = new M5();
                loadFragment(fragment);

            }
        }.start();

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops on the next tick; the last timeRemaining is what continuar resumes from.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String temporizador = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(temporizador);
                }

            }
        });

        final ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Setting both flags keeps this timer from reaching onFinish and loading M5 after
                // the user has moved back to M4.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name read from Dia21.ejercicio04, then opens M4.
                    String voz = ejercicio0Name;
                    ttsManager.initQueue(voz);
                }

                Fragment fragment = new M4();
                loadFragment(fragment);

            }
        });


        final ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Ends the pause early and opens the same M5 that the timer would, without the
                // whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }

                Fragment fragment = new M5();
                loadFragment(fragment);

            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // With both flags cleared, the new timer's ticks update the screen again.
                isCanceled = false;

                // Counts down from timeRemaining. On finish it only loads M5, with no whistle and
                // no spoken name.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused != true && isCanceled != true) {
                            textView.setText("" + millisUntilFinished / 1000);
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {

                        Fragment fragment = new M5();
                        loadFragment(fragment);

                    }
                }.start();
            }
        });

        return view;

    }

    /**
     * Swaps the fragment in R.id.content_main with a plain commit and no back-stack entry; it
     * needs the fragment attached, or getActivity() returns null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment is shown again; the countdown does not resume on
        // its own.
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
        // Any running timer stops on its next tick when the user leaves; only continuar starts
        // counting again.
        isPaused = true;
    }
}
