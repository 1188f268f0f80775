/*
 * Runs one timed exercise step as a fragment, using entry 11 of Dia04ActTime: it shows the
 * exercise name and gif, counts down Dia04ActTime.timeSerie seconds on a label and a progress bar,
 * then whistles, announces the next exercise and replaces itself with a new P12. The pause,
 * continue, info, left and right handlers and onPause share the isPaused/isCanceled flags and
 * timeRemaining. Raising a flag makes the running timer cancel itself on its next tick, and
 * continue starts a fresh timer from the saved remaining time. Voice and whistle follow the
 * default shared preferences "voz" and "pito", both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M11 extends Fragment {

    /**
     * onCreateView fills these from Dia04ActTime entry 11. ejercicioNext comes from entry 12 and
     * only feeds the forward announcements.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Whole seconds from Dia04ActTime.timeSerie. It is also the base of the progress divisor, so
     * it has to be positive.
     */
    private int duration;
    /**
     * Each tick of any running timer checks both flags, and either one set makes that timer cancel
     * itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remaining milliseconds seen by an uncanceled tick, which continuar uses as its
     * start value. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once at view creation, so later changes to Dia04ActTime do not reach this screen
        // until it is recreated.
        ejercicio = Dia04ActTime.ejercicio11;
        desc = Dia04ActTime.desc11;
        gif = Dia04ActTime.gif11;
        video = Dia04ActTime.video11;
        ejercicioNext = Dia04ActTime.ejercicio12;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener below captures these locals.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView iv = (ImageView) view.findViewById(R.id.ejer11);
        iv.setImageResource(R.drawable.ic_tool_8); // cambia la imagen del icono
        // Raw pixels rather than dp, so the real height depends on screen density. The params are
        // changed in place before layout.
        int dimensionInPx = 100;  // Tamaño deseado en píxeles
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        layoutParams.height = dimensionInPx;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown stops at its next tick, so it does not expire while the detail
                // activity is in front.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent siguiente = new Intent(getContext(), DetailActCls.class);
                siguiente.putExtra("titulo", titu);
                siguiente.putExtra("desc", des);
                siguiente.putExtra("gif", g);
                siguiente.putExtra("video", v);
                startActivity(siguiente);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timeSerie throws NumberFormatException. For example, "45" means 45
        // seconds.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both flags and starts a new timer for timeRemaining, since the previous
                // timer has already canceled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Uses the same formula as the initial timer. For example, with
                            // duration 45, 9000 ms left gives 9000 / 450 = 20 percent.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, so this speaks unless the preference was saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only stops the gif, optionally announces, and sets isPaused. The timer halts on
                // its next tick, and timeRemaining keeps the last displayed value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje2);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before replacing the fragment stops this screen's timer at
                // its next tick, so it never reaches onCountdownFinish. The message is pausa
                // followed directly by the current exercise name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio2 = ejercicio;
                    String mensaje3 = pausa + ejercicio2;
                    ttsManager.initQueue(mensaje3);
                }
                loadFragment(new P11());
            }
        });


        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as left, but it names the next exercise and loads P12, the same target used
                // when the countdown ends.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio2 = ejercicioNext;
                    String mensaje3 = pausa + ejercicio2;
                    ttsManager.initQueue(mensaje3);
                }
                loadFragment(new P12());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The rotation flips the bar, so it empties from the other side as progress falls from 100
        // to 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Assigned after the listeners are attached. That is fine because they read the field only
        // on click, which cannot happen before the view is returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int convert = 1000;
        // The multiplication is done in int and then widened, so 45 seconds gives 45000 ms.
        long timeFor = (duration) * convert; // s to ms

        // contador
        new CountDownTimer(timeFor, 100) {
            // With both flags clear, the label shows whole seconds (2999 ms shows "2") and the bar
            // shows the percent left as millisUntilFinished / (duration * 10). For example, 45 s
            // gives a divisor of 450, so 45000 ms maps to 100 and 22500 ms maps to 50.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / convert);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Self-cancel is the only way pause and navigation stop this timer.
                    // timeRemaining keeps the value from the previous tick.
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts even if the countdown is paused. Only continuar resumes the timer.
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
        // Going to the background or opening the detail screen pauses the countdown. Nothing
        // resets the flag on return, so continuar is needed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reached from a timer's onFinish. It zeroes the bar, whistles if "pito" is on, announces
        // pausa plus the next exercise if "voz" is on, and then loads P12.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicio2 = ejercicioNext;
            String mensaje4 = pausa + ejercicio2;
            ttsManager.initQueue(mensaje4);
        }

        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace swaps out whatever content_main holds, including this fragment. commit queues
        // the transaction rather than running it at once.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
